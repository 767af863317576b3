// Stand-in for an internal class of the Geetest OneLogin SDK (com.geetest.onelogin.q4), which is not served here.
package com.geetest.onelogin;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

/**
 * RSA: a(pem) reads a public key from Base64 X.509 text (line breaks allowed); a(d, k) encrypts
 * the text d with it (PKCS#1 v1.5 padding) and gives lowercase hex, two digits for each byte of
 * the modulus (256 for a 1024-bit key).
 */
class q4 {
    static PublicKey a(String pem) throws Exception {
        byte[] der = Base64.getMimeDecoder().decode(pem);
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der));
    }

    static String a(String d, RSAPublicKey k) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, k);
        byte[] encrypted = cipher.doFinal(d.getBytes(StandardCharsets.UTF_8));
        int hexLength = (k.getModulus().bitLength() + 7) / 8 * 2;
        String hex = new BigInteger(1, encrypted).toString(16);
        StringBuilder sb = new StringBuilder(hexLength);
        for (int i = hex.length(); i < hexLength; i++) sb.append('0');
        return sb.append(hex).toString();
    }
}
