/*
 * Writes info and error lines to the Android log, under the tag BFSDK unless a tag is passed.
 */
package com.galderen.sdk_juhe.utils;

import android.util.Log;

public class LoggerUtils {
    private static final String TAG = "BFSDK";

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
