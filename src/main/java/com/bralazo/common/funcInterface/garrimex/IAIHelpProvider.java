/*
 * An entity capability that takes the current activity and a GarriMexData; implementers sit in the
 * entity set.
 */
package com.bralazo.common.funcInterface.garrimex;

import android.app.Activity;

import com.bralazo.common.funcInterface.IEntity;

/**
 * Opens the help center (LMDSDK.OpenGarriMex) with what the game hands over.
 */
public interface IAIHelpProvider extends IEntity {

    void GarriMex(Activity activity, GarriMexData data);
}
