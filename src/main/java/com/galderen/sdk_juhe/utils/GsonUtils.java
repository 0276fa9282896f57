/*
 * Parses JSON into a given class with one shared Gson instance, which is safe to reuse across
 * threads.
 */
package com.galderen.sdk_juhe.utils;

import com.google.gson.Gson;

public class GsonUtils {
    private static final Gson GSON = new Gson();

    public static <T> T GsonToBean(String json, Class<T> cls) {
        return GSON.fromJson(json, cls);
    }
}
