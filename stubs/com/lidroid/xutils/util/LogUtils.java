// Stand-in for xUtils' LogUtils (not the vendor code): logs through android.util.Log.
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {

    public static void e(String msg) {
        Log.e("LogUtils", msg);
    }
}
