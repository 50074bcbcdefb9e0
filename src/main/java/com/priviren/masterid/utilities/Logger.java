/*
 * Thin wrappers over Log.d: one uses the fixed app tag, the other the caller's tag, and
 * String.valueOf turns a null message into the text "null".
 */
package com.priviren.masterid.utilities;

import android.util.Log;

/**
 * Writes the app's debug messages to the Android log.
 */
public class Logger {

    private static final String TAG = "MasterId";

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
