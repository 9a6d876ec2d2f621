package com.selvodor.watchgallery.common;

import android.util.Log;

/**
 * The app's log, written to Android's log.
 */
public class Logg {
    public static void i(String tag, String message) {
        Log.i(tag, "" + message);
    }

    public static void d(String tag, String message) {
        Log.d(tag, "" + message);
    }
}
