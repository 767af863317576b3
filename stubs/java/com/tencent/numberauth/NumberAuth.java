// Stand-in for Tencent Cloud's number-authentication SDK (the carrier's one-click phone token); a plain stand-in: no token unless the example or a test sets one.
package com.tencent.numberauth;

import android.content.Context;
import android.text.TextUtils;

/**
 * No carrier is reached: getToken answers at once with the token set through setCarrierToken, or
 * with a failure when there is none (as on a device without a mobile network).
 */
public final class NumberAuth {

    public interface TokenCallback {
        void onSuccess(String token);

        void onFailed(int code, String msg);
    }

    /** What the carrier would hand over; null means no token. */
    private static String carrierToken;
    private static long appId;

    private NumberAuth() {
    }

    /** Example and test hook: the token getToken hands over; null clears it. */
    public static synchronized void setCarrierToken(String token) {
        carrierToken = token;
    }

    /**
     * Returns false, and stays uninitialised, for a missing context, a zero app id or an empty app
     * key.
     */
    public static synchronized boolean init(Context context, long id, String appKey) {
        appId = context == null || id == 0 || TextUtils.isEmpty(appKey) ? 0 : id;
        return appId != 0;
    }

    public static void getToken(TokenCallback callback) {
        String token;
        long id;
        synchronized (NumberAuth.class) {
            token = carrierToken;
            id = appId;
        }
        if (id == 0) {
            callback.onFailed(-1, "number auth is not initialized");
        } else if (token == null) {
            callback.onFailed(-2, "no carrier token on this device");
        } else {
            callback.onSuccess(token);
        }
    }
}
