// Stand-in for an internal class of the Geetest OneLogin SDK (com.geetest.onelogin.l_2), which is not served here.
package com.geetest.onelogin;

import java.util.Base64;

/**
 * Base64 (standard alphabet, no line breaks) of binary data, as the bytes of its text.
 */
class l_2 {
    static byte[] a(byte[] b) {
        return Base64.getEncoder().encode(b);
    }
}
