/*
 * Wraps android.util.Base64 with two fixed behaviours: encoding to unwrapped standard output, and
 * lenient decoding into a UTF-8 string.
 */
package com.ug.sdk.common.utils;

import java.nio.charset.StandardCharsets;

public class Base64 {

    /**
     * Standard alphabet with padding, on one line.
     */
    public static byte[] encode(byte[] data) {
        return android.util.Base64.encode(data, android.util.Base64.NO_WRAP);
    }

    /**
     * Decodes to UTF-8 text. Accepts the standard and the URL-safe alphabet, with or without
     * padding, so a JWT segment ("eyJleHAiOjF9") decodes as well as padded text. Throws
     * IllegalArgumentException on bad input.
     */
    public static String decode(String str) {
        // Mapping - to + and _ to / turns URL-safe input into the standard alphabet before
        // decoding.
        String normalized = str.trim().replace('-', '+').replace('_', '/');
        // Pads to a multiple of 4, so a 10-character segment gets two '='. A length of 4k+1 cannot
        // be valid and is rejected by decode.
        while (normalized.length() % 4 != 0) {
            normalized += "=";
        }
        byte[] bytes = android.util.Base64.decode(normalized, android.util.Base64.DEFAULT);
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
