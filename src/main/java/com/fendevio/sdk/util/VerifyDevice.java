package com.fendevio.sdk.util;

import android.content.Context;
import android.os.Build;

public class VerifyDevice {

    /** 1 when the build looks like an emulator, else 0 (sent as the "simulator" flag). */
    public static int verify(Context context) {
        String s = (Build.FINGERPRINT + "|" + Build.MODEL + "|" + Build.HARDWARE + "|" + Build.PRODUCT).toLowerCase();
        return s.contains("generic") || s.contains("emulator") || s.contains("sdk_gphone") || s.contains("goldfish")
                || s.contains("ranchu") || Util.isNox(context) ? 1 : 0;
    }
}
