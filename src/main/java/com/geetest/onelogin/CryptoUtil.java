/*
 * Wraps helper calls into string-in, string-out operations named for SM4 and RSA. These operations
 * signal failure with an empty string or null instead of throwing. decryptSm4 and encryptSm4 log
 * through s2.b and return "" when the helper yields null or no bytes. encryptWithRsa and encrypt
 * both feed data and key to b_2.c and build a String from l_2.a of the result, and encryptWithRsa
 * also appends q4.a's output for the key.
 */
package com.geetest.onelogin;

import java.security.interfaces.RSAPublicKey;

public abstract class CryptoUtil {

    public static String decryptSm4(String sm4Key,String data){
        // The key string goes through y4.b, while the data is passed as its default-charset bytes.
        byte[] key = y4.b(sm4Key);
        byte[] buf = s4.a(key, data.getBytes());
        if (buf==null||buf.length==0){
            s2.b("sm4 decrypt failed");
            return "";
        }else {
            return new String(buf);
        }
    }

    public static String encryptSm4(String data,String sm4Key){
        // Here the key is passed as its raw bytes, not converted through y4.b as in decryptSm4.
        byte[] buf = s4.b(data.getBytes(), sm4Key.getBytes());
        if (buf==null||buf.length==0){
            s2.b("sm4 encrypt failed");
            return "";
        }else {
            return new String(l_2.a(buf));
        }
    }

    public static String encryptWithRsa(String data,String sm4Key){
        String sign = "";
        try {
            byte[] buf =
                    b_2.c(data, sm4Key);
            String encoded = new String(l_2.a(buf));
            // A failure while parsing or casting the fixed key text falls into the catch, and the
            // method returns null.
            RSAPublicKey kpub = (RSAPublicKey) q4.a("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCV+w9ttzAugqJLWL3SBzVYKmKP\n/UztcZS26BAzILeGOw2Fv5BeSSftX2AKlhEw7RxnZX1S7rLrIIVzLeJhEctdEvM0\nffzZboGep+zMQIl3wuxGpOMFGmvZftfsm/YqMsh9BDik3WiSSzMUFtoe8y5ngIF/\nJKRbjRJODOU95ObpgwIDAQAB");
            String token = q4.a(sm4Key, kpub);
            // The two parts are joined directly, with no separator between them.
            sign = encoded + token;
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
        return sign;
    }

    public static String encrypt(String data,String sm4Key){
        // Unlike encryptWithRsa, this method lets any exception from these calls reach the caller.
        byte[] buf = b_2.c(data, sm4Key);
        return new String(l_2.a(buf));
    }
}
