/*
 * Checks CryptoUtil's SM4 and RSA-wrapping helpers under Robolectric with one 16-character key and
 * a JSON payload that includes non-ASCII text. encrypt and encryptSm4 give the same Base64 text
 * for the same input. decryptSm4 takes the key first and the cipher text second. A wrong key or
 * key length comes back as "" or null, never as an exception.
 */
package com.geetest.onelogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CryptoUtilTest {
    /**
     * 16 characters, the length the helpers accept; the 5-character "short" key makes each of them
     * fail.
     */
    private static final String KEY = "0123456789abcdef";
    private static final String DATA = "{\"phone\":\"13800000000\",\"token\":\"一键登录\"}";

    @Test
    public void sm4RoundTrip() {
        String encrypted = CryptoUtil.encryptSm4(DATA, KEY);
        // The output is standard Base64: letters, digits, '+' and '/', with '=' padding only at
        // the end.
        assertTrue(encrypted.matches("[A-Za-z0-9+/]+=*"));
        // The two calls give the same text for the same key and data, so the SM4 part is
        // deterministic.
        assertEquals(CryptoUtil.encrypt(DATA, KEY), encrypted);
        assertEquals(DATA, CryptoUtil.decryptSm4(KEY, encrypted));
        // A different key does not open it.
        assertEquals("", CryptoUtil.decryptSm4("fedcba9876543210", encrypted));
    }

    @Test
    public void encryptWithRsaAppendsTheRsaWrappedKey() {
        String encoded = CryptoUtil.encrypt(DATA, KEY);
        String first = CryptoUtil.encryptWithRsa(DATA, KEY);
        String second = CryptoUtil.encryptWithRsa(DATA, KEY);
        // Both results start with the deterministic SM4 text, so only the RSA-wrapped suffix can
        // differ between them.
        assertTrue(first.startsWith(encoded));
        assertTrue(second.startsWith(encoded));
        // The SM4 key wrapped with the embedded 1024-bit RSA key: 128 bytes as hex, with random
        // padding each time.
        String token = first.substring(encoded.length());
        // 256 lowercase hex characters make 128 bytes.
        assertTrue(token.matches("[0-9a-f]{256}"));
        assertNotEquals(token, second.substring(encoded.length()));
    }

    @Test
    public void wrongKeyLength() {
        // On a bad key length encryptWithRsa returns null, while the SM4 helpers return "".
        assertNull(CryptoUtil.encryptWithRsa(DATA, "short"));
        assertEquals("", CryptoUtil.encryptSm4(DATA, "short"));
        assertEquals("", CryptoUtil.decryptSm4("short", CryptoUtil.encryptSm4(DATA, KEY)));
    }
}
