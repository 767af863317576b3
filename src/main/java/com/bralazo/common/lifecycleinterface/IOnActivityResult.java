/*
 * An entity that receives activity results, with their arguments unchanged, as
 * CSharpLifeCycle.OnActivityResult forwards them.
 */
package com.bralazo.common.lifecycleinterface;

import android.content.Intent;

import com.bralazo.common.funcInterface.IEntity;

public interface IOnActivityResult extends IEntity {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
