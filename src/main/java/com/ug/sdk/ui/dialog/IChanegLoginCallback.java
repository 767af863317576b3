/*
 * Single-method callback that hands over the UGUser of the account the user switched to.
 */
package com.ug.sdk.ui.dialog;

import com.ug.sdk.data.UGUser;

/**
 * Told when a login dialog (or a flow started from it) has logged the user in as another
 * account.
 */
public interface IChanegLoginCallback {

    void onSocailChangeLoginSuccess(UGUser user);
}
