/*
 * Entity hook that returns an advertising channel string for the given activity.
 */
package com.bralazo.common.funcInterface;

import android.app.Activity;

/**
 * 提供广告渠道号
 */
public interface IADChannelProvider extends IEntity {
    String GetADChannel(Activity activity);
}
