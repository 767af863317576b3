/*
 * Entity that supplies the OAID string for an activity.
 */
package com.bralazo.common.funcInterface;

import android.app.Activity;

public interface IGetOAIDProvider extends IEntity {
    String GetOAID(Activity activity);
}
