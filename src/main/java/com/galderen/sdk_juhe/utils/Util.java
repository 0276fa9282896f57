package com.galderen.sdk_juhe.utils;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

public class Util {
    /** ANDROID_ID; where the device has none, an id made once and kept in the app's preferences. */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(id)) {
            id = com.fendevio.sdk.util.Util.getSavedDeviceId(context, "bfsdk_device");
        }
        return id;
    }
}
