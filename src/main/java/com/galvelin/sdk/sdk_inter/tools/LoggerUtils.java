package com.galvelin.sdk.sdk_inter.tools;

/** The galderen LoggerUtils with this SDK's own tag. */
public class LoggerUtils extends com.galderen.sdk_juhe.utils.LoggerUtils {
    private static final String TAG = "JuheSDK";

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void e(String msg) {
        e(TAG, msg);
    }
}
