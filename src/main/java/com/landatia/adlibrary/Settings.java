/*
 * Constants for the library version, the name of the private preferences file, the keys stored in
 * it, and the server base URL.
 */
package com.landatia.adlibrary;

public class Settings {
    public static final String VERSION = "1.2";

    public static final String PREFERENCES = "com.landatia.adlibrary.PREFERENCES";

    public static final String AD_TO_SHOW = "ad_to_show";
    public static final String DIALOG_BODY = "dialog_body";
    public static final String DIALOG_TITLE = "dialog_title";
    public static final String DIALOG_LINK = "dialog_link";
    public static final String DIALOG_LAST_TIME = "dialog_last_time";
    public static final String DIALOG_ELAPSE_TIME = "dialog_elapse_time";
    /**
     * Stored as false when a dialog ad is fetched and set to true once it is shown. An absent
     * value reads as true.
     */
    public static final String DIALOG_SHOWED = "dialog_showed";
    public static final String LAST_APP_VERSION_LAUNCH = "last_app_version_launch";

    /**
     * Read once when the class loads, from the adlibrary.server system property, with the default
     * used when the property is unset.
     */
    public static final String SERVER = System.getProperty("adlibrary.server", "http://ad.server.example:8080/");

}
