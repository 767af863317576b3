/*
 * An entity that CSharpLifeCycle.OnApplicationCreate calls with the Application when the game
 * forwards it.
 */
package com.bralazo.common.lifecycleinterface;

import android.app.Application;

import com.bralazo.common.funcInterface.IEntity;

public interface IApplicationOnCreate extends IEntity {
    void OnCreate(Application application);
}
