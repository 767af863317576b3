/*
 * Logout request whose answer arrives through the callback as a BooleanData, or as an Error with a
 * code.
 */
package com.bralazo.common.funcInterface;

import android.app.Activity;

import com.bralazo.common.callback.IJavaCallbackParm;
import com.bralazo.common.data.BooleanData;

public interface ILogoutProvider extends IEntity {
    void Logout(Activity activity, IJavaCallbackParm<BooleanData> callback);
}
