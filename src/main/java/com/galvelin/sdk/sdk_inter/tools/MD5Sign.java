/*
 * Signs a parameter map by taking the MD5 of its sorted key=value pairs followed by a time string.
 */
package com.galvelin.sdk.sdk_inter.tools;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

public class MD5Sign {
    /** Lower-case hex MD5 of "k1=v1&k2=v2..." (keys in ascending order) followed by signtime. */
    public static String md5Decode32(Map<String, String> params, String signtime) {
        StringBuilder text = new StringBuilder();
        // Copying into a TreeMap sorts the keys, so the result does not depend on the caller's map
        // order. Values are not encoded, and a null value becomes "null". For example, {b=2, a=1}
        // with signtime 99 hashes a=1&b=299.
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            text.append(text.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
        }
        text.append(signtime);
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8))) {
                // %02x on a signed byte still gives two digits; for example, -1 formats as ff.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 is an algorithm every Java platform must provide, so this path is not expected
            // to run.
            throw new IllegalStateException(e);
        }
    }
}
