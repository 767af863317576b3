// Stand-in for an internal class of the Geetest OneLogin SDK (com.geetest.onelogin.b_2), which is not served here.
package com.geetest.onelogin;

import java.nio.charset.StandardCharsets;

/**
 * SM4 encryption of text d under the text key k (see s4); throws when it fails, e.g. for a key
 * that is not 16 bytes.
 */
class b_2 {
    static byte[] c(String d, String k) {
        byte[] buf = s4.b(d.getBytes(StandardCharsets.UTF_8), k.getBytes(StandardCharsets.UTF_8));
        if (buf == null) throw new IllegalArgumentException("sm4 encrypt failed");
        return buf;
    }
}
