/*
 * Character-wise XOR transform for scrambling stored text, the same operation in both directions.
 */
package com.ug.sdk.common.utils;

public class EncryptUtils {

    /**
     * XORs every char with key. Applying it twice with the same key gives the original text back,
     * so the same call both encodes and decodes (see UserStore).
     */
    public static String secret(String str, int key) {
        char[] chars = str.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            // The cast keeps only the low 16 bits, so keys 1 and 65537 give the same result.
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }
}
