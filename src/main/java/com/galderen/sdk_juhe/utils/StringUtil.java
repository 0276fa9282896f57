package com.galderen.sdk_juhe.utils;

public class StringUtil {
    private static final long MIN_INTERVAL = 1000;
    private static long lastClick;

    /** True when this call comes less than a second after the last allowed one. */
    public static synchronized boolean isFastClick() {
        long now = System.currentTimeMillis();
        if (now - lastClick < MIN_INTERVAL) {
            return true;
        }
        lastClick = now;
        return false;
    }
}
