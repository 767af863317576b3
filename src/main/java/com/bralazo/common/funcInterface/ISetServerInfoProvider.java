/*
 * Receives an AppInfoData with the app id and server URL for the activity.
 */
package com.bralazo.common.funcInterface;

import android.app.Activity;

import com.bralazo.common.data.AppInfoData;

public interface ISetServerInfoProvider extends IEntity {
    void SetServerInfo(Activity activity, AppInfoData data);
}
