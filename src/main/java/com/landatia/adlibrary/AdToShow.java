/*
 * Integer codes, stored in preferences, choosing own, third-party or no ads.
 */
package com.landatia.adlibrary;

public class AdToShow {
    public static final int SHOW_OWN_AD = 0;
    public static final int SHOW_THIRD_PARTY_AD = 1;
    public static final int SHOW_NONE_AD = 2;
}
