/*
 * Init hook that is told whether privacy was agreed; completion arrives through IJavaCallback.
 */
package com.bralazo.common.funcInterface;

import android.app.Activity;

import com.bralazo.common.callback.IJavaCallback;

public interface IInitProvider extends IEntity {
    void Init(Activity activity, boolean isPrivacyAgreed, IJavaCallback callback);
}
