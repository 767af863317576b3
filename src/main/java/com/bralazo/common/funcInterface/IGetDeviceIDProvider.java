/*
 * Entity that supplies the device id string for an activity.
 */
package com.bralazo.common.funcInterface;

import android.app.Activity;

public interface IGetDeviceIDProvider extends IEntity {
    String GetDeviceID(Activity activity);
}
