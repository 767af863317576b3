// Stand-in for the TapTap SDK v4 login API (com.taptap.sdk.login.TapTapLogin); a plain stand-in: not signed in unless a test sets the account TapTap authorises.
package com.taptap.sdk.login;

import android.app.Activity;
import android.util.Log;

import com.taptap.sdk.core.TapTapSdk;
import com.taptap.sdk.kit.internal.callback.TapTapCallback;
import com.taptap.sdk.kit.internal.exception.TapTapException;

/**
 * loginWithScopes answers at once: it fails before TapTapSdk.init, is cancelled when nobody
 * authorises (the default), and otherwise signs in the account set by setAuthorizedAccount.
 */
public class TapTapLogin {
    private static TapTapAccount authorizedAccount;
    private static TapTapAccount currentAccount;

    /**
     * Test hook: the account TapTap authorises on the next loginWithScopes; null clears it.
     */
    public static synchronized void setAuthorizedAccount(TapTapAccount account) {
        authorizedAccount = account;
    }

    public static synchronized TapTapAccount getCurrentTapAccount() {
        return currentAccount;
    }

    public static void loginWithScopes(Activity activity, String[] scopes, TapTapCallback<TapTapAccount> callback) {
        if (!TapTapSdk.isInitialized()) {
            callback.onFail(new TapTapException(-1, "TapTapSdk is not initialized"));
            return;
        }
        TapTapAccount account;
        synchronized (TapTapLogin.class) {
            account = authorizedAccount;
            currentAccount = account;
        }
        if (account == null) {
            Log.d("TapTapLogin", "nobody authorised scopes " + String.join(",", scopes));
            callback.onCancel();
        } else {
            callback.onSuccess(account);
        }
    }

    public static synchronized void logout() {
        currentAccount = null;
    }
}
