/*
 * Builds a request signature. sign copies the params into a TreeMap so keys come out in natural
 * String order, joins them as key=value, appends the app key and hashes the result with md5.
 * Example: {b=2, a=1, sign=x} with key K hashes "a=1&b=2K".
 */
package com.ug.sdk.common.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

public class SignUtils {

    /**
     * MD5 (lower-case hex) of the params sorted by key as "k1=v1&k2=v2", with appKey appended
     * right after the last value. A "sign" entry and null values are left out.
     */
    public static String sign(Map<String, Object> params, String appKey) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> entry : new TreeMap<>(params).entrySet()) {
            if ("sign".equals(entry.getKey()) || entry.getValue() == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append("&");
            }
            // Values are appended through their string form, so the number 5 and the string "5"
            // sign the same.
            sb.append(entry.getKey()).append("=").append(entry.getValue());
        }
        sb.append(appKey == null ? "" : appKey);
        return md5(sb.toString());
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff maps the signed byte to 0..255 so %02x always gives two digits; the
                // result is 32 lower-case hex characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException("md5 not available", e);
        }
    }
}
