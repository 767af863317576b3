/*
 * Shows the privacy agreement and reports the user's answer as BooleanData, or reports an error
 * code and message.
 */
package com.bralazo.common.funcInterface;

import android.app.Activity;

import com.bralazo.common.callback.IJavaCallbackParm;
import com.bralazo.common.data.BooleanData;

/**
 * 隐私协议展示；value 为 true 表示已同意
 */
public interface IPrivacyProvider extends IEntity {
    void Privacy(Activity activity, IJavaCallbackParm<BooleanData> callback);
}
