/*
 * An entity that CSharpLifeCycle.OnResume calls with the resuming activity.
 */
package com.bralazo.common.lifecycleinterface;

import android.app.Activity;

import com.bralazo.common.funcInterface.IEntity;

public interface IOnResume extends IEntity {
    void OnResume(Activity activity);
}
