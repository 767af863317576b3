// Stand-in for an internal class of the Geetest OneLogin SDK (com.geetest.onelogin.s4), which is not served here.
package com.geetest.onelogin;

import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.paddings.PKCS7Padding;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;

import java.util.Arrays;
import java.util.Base64;

/**
 * SM4 in ECB mode with PKCS#7 padding; the key is 16 bytes. b encrypts to raw cipher bytes,
 * a decrypts the Base64 text that l_2 makes of them. Both give null on any failure (wrong key
 * length, bad Base64, bad padding).
 */
class s4 {
    static byte[] a(byte[] k, byte[] d) {
        try {
            return crypt(false, k, Base64.getDecoder().decode(d));
        } catch (Exception e) {
            return null;
        }
    }

    static byte[] b(byte[] d, byte[] k) {
        try {
            return crypt(true, k, d);
        } catch (Exception e) {
            return null;
        }
    }

    private static byte[] crypt(boolean encrypt, byte[] key, byte[] input) throws Exception {
        PaddedBufferedBlockCipher cipher = new PaddedBufferedBlockCipher(new SM4Engine(), new PKCS7Padding());
        cipher.init(encrypt, new KeyParameter(key));
        byte[] output = new byte[cipher.getOutputSize(input.length)];
        int length = cipher.processBytes(input, 0, input.length, output, 0);
        length += cipher.doFinal(output, length);
        return Arrays.copyOf(output, length);
    }
}
