/*
 * Three entity calls for tracking: a named event with its JSON payloads, the gamer id, and a
 * registration with its success flag.
 */
package com.bralazo.common.funcInterface.track;

import android.app.Activity;

import com.bralazo.common.funcInterface.IEntity;

/**
 * 统计事件
 */
public interface ITrackEventProvider extends IEntity {
    void TrackEvent(Activity activity, TrackEventData data);

    void TrackSetGamerId(Activity activity, String gamerId);

    void TrackRegister(Activity activity, String userId, boolean success);
}
