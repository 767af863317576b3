/*
 * An entity that CSharpLifeCycle.OnCreate calls with the activity and its saved state bundle.
 */
package com.bralazo.common.lifecycleinterface;

import android.app.Activity;
import android.os.Bundle;

import com.bralazo.common.funcInterface.IEntity;

public interface IOnCreate extends IEntity {
    void onCreate(Activity activity, Bundle savedInstanceState);
}
