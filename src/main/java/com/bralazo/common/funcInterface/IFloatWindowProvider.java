/*
 * Shows or hides a floating window according to the BooleanData flag; returns nothing.
 */
package com.bralazo.common.funcInterface;

import android.app.Activity;

import com.bralazo.common.data.BooleanData;

/**
 * 悬浮窗显示与隐藏
 */
public interface IFloatWindowProvider extends IEntity {
    void FloatWindow(Activity activity, BooleanData show);
}
