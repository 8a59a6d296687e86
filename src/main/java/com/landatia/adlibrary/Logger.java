/*
 * Writes info and error messages to the Android log under one tag, but only after
 * AdLibrary.setDebug has turned debug on. Until then every call does nothing.
 */
package com.landatia.adlibrary;

import android.util.Log;

public class Logger {
    /**
     * Off by default, and changed only through setDebug.
     */
    private static boolean DEBUG = false;
    private static final String TAG = "LandatiaLibrary";

    public static void info(String message) {
        if (DEBUG) {
            Log.i(TAG, message);
        }
    }

    public static void error(String message) {
        if (DEBUG) {
            Log.e(TAG, message);
        }
    }

    public static void error(Exception error) {
        if (DEBUG) {
            Log.e(TAG, error.toString());
        }
    }

    static void setDebug(boolean debug) {
        DEBUG = debug;
    }
}
