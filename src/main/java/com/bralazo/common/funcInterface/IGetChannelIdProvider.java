/*
 * Entity that supplies the channel id string for an activity.
 */
package com.bralazo.common.funcInterface;

import android.app.Activity;

/**
 * 提供渠道号
 */
public interface IGetChannelIdProvider extends IEntity {
    String GetChannelId(Activity activity);
}
