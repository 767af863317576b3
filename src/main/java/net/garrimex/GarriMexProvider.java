/*
 * Help center entry implementing IAIHelpProvider: it prepares resource lookup against the
 * activity, then opens the FAQ home dialog with the game's data on the UI thread.
 */
package net.garrimex;

import android.app.Activity;

import com.bralazo.common.funcInterface.garrimex.GarriMexData;
import com.bralazo.common.funcInterface.garrimex.IAIHelpProvider;

import net.garrimex.ui.faq.GarriMexFaqHomeDialog;
import net.garrimex.utils.ResResolver;

/**
 * The help center entity: LMDSDK.OpenGarriMex hands the game's data here, and the FAQ home opens
 * over the game's activity.
 */
public class GarriMexProvider implements IAIHelpProvider {

    @Override
    public void GarriMex(final Activity activity, final GarriMexData data) {
        // Initialised on the calling thread before the post, so name lookups work by the time the
        // dialog and its adapters are built.
        ResResolver.init(activity);
        // The game may call from its own thread; the dialog is built on the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new GarriMexFaqHomeDialog(activity, data).show();
            }
        });
    }
}
