// Stand-in for an internal class of the Geetest OneLogin SDK (com.geetest.onelogin.s2), which is not served here.
package com.geetest.onelogin;

import android.util.Log;

/**
 * The SDK's log: b writes an error line.
 */
class s2 {
    private static final String TAG = "OneLogin";

    static void b(String s) {
        Log.e(TAG, s);
    }
}
