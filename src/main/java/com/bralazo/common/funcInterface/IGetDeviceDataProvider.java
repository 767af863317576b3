/*
 * Entity that supplies a DeviceData object for the given activity.
 */
package com.bralazo.common.funcInterface;

import android.app.Activity;

import com.bralazo.common.data.DeviceData;

public interface IGetDeviceDataProvider extends IEntity {
    DeviceData GetDeviceData(Activity activity);
}
