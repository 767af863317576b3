/*
 * Pre-init hook that receives the orientation flag and answers through IJavaCallback with Finish
 * or Error.
 */
package com.bralazo.common.funcInterface;

import android.app.Activity;

import com.bralazo.common.callback.IJavaCallback;

/**
 * 在所有 IInitProvider 之前执行的初始化
 */
public interface IBeforeInitProvider extends IEntity {
    void BeforeInit(Activity activity, boolean isPortrait, IJavaCallback callback);
}
