package com.galvelin.sdk.sdk_inter.tools;

import android.util.Log;

public class LoggerUtils {
    private static final String TAG = "JuheSDK";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
