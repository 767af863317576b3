/*
 * Hands the whole default login to UGLoginManager.loginDefault with the current activity and the
 * listener the manager already holds; it keeps no state of its own.
 */
package com.ug.sdk.service.login.defaulted;

import android.app.Activity;

import com.ug.sdk.service.login.ILoginComponent;
import com.ug.sdk.service.login.UGLoginManager;

/**
 * Login type -1: the default login entry. It does what UGLoginManager.loginDefault does for a
 * first login (one-click login when it is ready, otherwise the official account dialog) and
 * reports to the listener that UGLoginManager.login stored for this request.
 */
public class DefaultLogin implements ILoginComponent {

    @Override
    public void login(Activity activity) {
        UGLoginManager manager = UGLoginManager.getInstance();
        // Taken now: the official dialog's own logins replace loginResultListener.
        manager.loginDefault(activity, true, false, manager.loginResultListener);
    }
}
