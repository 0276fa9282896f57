package com.fendevio.sdk.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Request and storage codec: UTF-8 bytes XOR the repeating key "fendevio", then Base64 (NO_WRAP).
 * Deterministic and reversible, ASCII output.
 */
public class Encrypt {

    private static final byte[] KEY = "fendevio".getBytes(StandardCharsets.US_ASCII);

    private static byte[] xor(byte[] b) {
        for (int i = 0; i < b.length; i++) {
            b[i] ^= KEY[i % KEY.length];
        }
        return b;
    }

    public static String encode(String s) {
        return Base64.encodeToString(xor(s.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    public static String decode(String s) {
        return new String(xor(Base64.decode(s, Base64.NO_WRAP)), StandardCharsets.UTF_8);
    }
}
