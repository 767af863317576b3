/*
 * Starts setting a password; the callback delivers a BooleanData result or an error code.
 */
package com.bralazo.common.funcInterface;

import android.app.Activity;

import com.bralazo.common.callback.IJavaCallbackParm;
import com.bralazo.common.data.BooleanData;

public interface ISetPasswordProvider extends IEntity {
    void SetPassword(Activity activity, IJavaCallbackParm<BooleanData> callback);
}
