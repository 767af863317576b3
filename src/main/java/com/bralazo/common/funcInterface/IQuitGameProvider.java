/*
 * Asks whether the game may quit; the answer comes back later through the callback as BooleanData
 * or an error.
 */
package com.bralazo.common.funcInterface;

import android.app.Activity;

import com.bralazo.common.callback.IJavaCallbackParm;
import com.bralazo.common.data.BooleanData;

/**
 * 退游；value 为 true 表示允许退出
 */
public interface IQuitGameProvider extends IEntity {
    void QuitGame(Activity activity, IJavaCallbackParm<BooleanData> callback);
}
