// Stand-in for an internal class of the Geetest OneLogin SDK (com.geetest.onelogin.y4), which is not served here.
package com.geetest.onelogin;

import java.nio.charset.StandardCharsets;

/**
 * Text to bytes: the SM4 key as CryptoUtil.decryptSm4 passes it, giving the same bytes that
 * encryptSm4 takes from the key (UTF-8).
 */
class y4 {
    static byte[] b(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }
}
