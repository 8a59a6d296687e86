/*
 * Ad kind strings passed to GetAdAction. AdView defaults to banner, and AdLibrary uses dialog.
 */
package com.landatia.adlibrary;

public class AdType {
    public static final String DIALOG = "dialog";
    public static final String BANNER = "banner";
    public static final String QUAD_BANNER = "quad_banner";
    public static final String FULL_SCREEN = "fullscreen";
}
