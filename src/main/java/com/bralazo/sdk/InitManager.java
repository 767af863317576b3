/*
 * Chains asynchronous provider steps: both provider lists are taken from LMDSDK at call time, then
 * runInOrder advances only when the current step calls Finish on the callback it was handed, so a
 * provider that never answers holds the whole init. Before-init steps get the orientation flag,
 * init steps get the privacy flag.
 */
package com.bralazo.sdk;

import android.app.Activity;
import android.content.res.Configuration;

import com.bralazo.common.callback.IJavaCallback;
import com.bralazo.common.funcInterface.IBeforeInitProvider;
import com.bralazo.common.funcInterface.IInitProvider;
import com.bralazo.common.log.Log;

import java.util.ArrayList;
import java.util.function.BiConsumer;

/**
 * Runs every IBeforeInitProvider, then every IInitProvider, one after another in entity order,
 * and reports one result: Finish once the last one has finished, or the first Error (the rest
 * are then not run). With no providers at all, init finishes at once.
 */
public class InitManager {

    public static void Init(final Activity activity, final boolean isPrivacyAgreed, final IJavaCallback callback) {
        final ArrayList<IBeforeInitProvider> beforeInitProviders = LMDSDK.GetEntities(IBeforeInitProvider.class);
        final ArrayList<IInitProvider> initProviders = LMDSDK.GetEntities(IInitProvider.class);
        // A null activity counts as portrait, as does any orientation other than landscape, such
        // as undefined.
        final boolean isPortrait = activity == null
                || activity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
        Log.d("LMDSDK", "Init begin. beforeInit=" + beforeInitProviders.size() + " init=" + initProviders.size());

        // The init chain starts only from the before-init chain's final Finish, so every
        // BeforeInit completes before the first Init runs.
        runInOrder(beforeInitProviders, 0, (provider, next) -> provider.BeforeInit(activity, isPortrait, next), new IJavaCallback() {
            @Override
            public void Finish() {
                runInOrder(initProviders, 0, (provider, next) -> provider.Init(activity, isPrivacyAgreed, next), new IJavaCallback() {
                    @Override
                    public void Finish() {
                        Log.d("LMDSDK", "Init finish.");
                        callback.Finish();
                    }

                    @Override
                    public void Error(int code, String message) {
                        Log.e("LMDSDK", "Init failed. code=" + code + " message=" + message);
                        callback.Error(code, message);
                    }
                });
            }

            @Override
            public void Error(int code, String message) {
                Log.e("LMDSDK", "BeforeInit failed. code=" + code + " message=" + message);
                callback.Error(code, message);
            }
        });
    }

    /**
     * Runs step on providers[index], then on the next one once it finishes; the first Error ends
     * the chain.
     */
    private static <T> void runInOrder(final ArrayList<T> providers, final int index,
                                       final BiConsumer<T, IJavaCallback> step, final IJavaCallback callback) {
        // Also covers an empty list: index 0 against size 0 finishes at once.
        if (index >= providers.size()) {
            callback.Finish();
            return;
        }
        T provider = providers.get(index);
        Log.d("LMDSDK", "Init step " + provider.getClass().getName());
        // Example with providers A and B: A's Finish calls runInOrder at index 1, B's Finish
        // reaches index 2, meets the size check and finishes the chain; an Error from A means B
        // never runs.
        step.accept(provider, new IJavaCallback() {
            @Override
            public void Finish() {
                runInOrder(providers, index + 1, step, callback);
            }

            @Override
            public void Error(int code, String message) {
                // Errors pass through unchanged, keeping the provider's own code and message.
                callback.Error(code, message);
            }
        });
    }
}
