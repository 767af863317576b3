/*
 * Answers synchronously, as BooleanData, whether the channel is TapTap.
 */
package com.bralazo.common.funcInterface;

import android.app.Activity;

import com.bralazo.common.data.BooleanData;

public interface ITapTapProvider extends IEntity {
    BooleanData IsTapTapChannel(Activity activity);
}
