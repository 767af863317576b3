/*
 * Declares paired entity calls that put a covering view into a given root view group and later
 * take it away again.
 */
package com.bralazo.common.funcInterface.maskview;

import android.app.Activity;
import android.view.ViewGroup;

import com.bralazo.common.funcInterface.IEntity;

/**
 * 遮罩界面
 */
public interface IMaskViewProvider extends IEntity {
    void ShowMaskView(Activity activity, ViewGroup rootViewGroup);

    void RemoveMaskView(Activity activity);
}
