/*
 * Holds one process-wide map from key to Activity. The code here only removes entries, and
 * removing an absent key does nothing.
 */
package com.fendevio.sdk.util;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/** Open SDK activities by class name. */
public class ActivityUtil {

    private static final ActivityUtil instance = new ActivityUtil();
    private final Map<String, Activity> activities = new HashMap<>();

    public static ActivityUtil getInstance() {
        return instance;
    }

    public void delActivityKey(String key) {
        activities.remove(key);
    }
}
