/*
 * Runs the consent step before the game starts. It looks up an IPrivacyProvider through
 * LMDSDK.GetEntity; when one is registered, the provider gets the Activity and the caller's
 * callback and answers in its own time.
 */
package com.bralazo.sdk;

import android.app.Activity;

import com.bralazo.common.callback.IJavaCallbackParm;
import com.bralazo.common.data.BooleanData;
import com.bralazo.common.funcInterface.IPrivacyProvider;
import com.bralazo.common.log.Log;

/**
 * Hands the user agreement and privacy policy to the entity that shows them. The answer (value
 * true = agreed) is what the game then passes to Init. With no such entity there is nothing to
 * agree to, and true is reported at once.
 */
public class PrivacyAgreementManager {

    public static void PrivacyAgreement(final Activity activity, final IJavaCallbackParm<BooleanData> callback) {
        IPrivacyProvider privacyProvider = LMDSDK.GetEntity(IPrivacyProvider.class);
        if (privacyProvider == null) {
            Log.d("LMDSDK", "No privacy provider, privacy counts as agreed.");
            // Returns right after, so on this path the callback is answered once and at once. On
            // the provider path, this method never calls it.
            callback.Finish(new BooleanData(true));
            return;
        }
        privacyProvider.Privacy(activity, callback);
    }
}
