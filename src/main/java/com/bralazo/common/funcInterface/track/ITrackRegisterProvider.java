/*
 * A registration-tracking entity call that, unlike the one in ITrackEventProvider, carries no
 * success flag.
 */
package com.bralazo.common.funcInterface.track;

import android.app.Activity;

import com.bralazo.common.funcInterface.IEntity;

public interface ITrackRegisterProvider extends IEntity {
    void TrackRegister(Activity activity, String userId);
}
