// Stand-in for the OAID helper (com.flayone.oaid.MyOAID); a plain stand-in: this device does not support OAID.
package com.flayone.oaid;

import android.content.Context;

public class MyOAID {
    public static boolean isSupportOAID(Context context) {
        return false;
    }

    /**
     * Without OAID support there is no id to give, so the callback gets "".
     */
    public static void getOAID(Context context, ResultCallBack callBack) {
        if (callBack != null) {
            callBack.onResult("");
        }
    }
}
