package com.bralazo.sdk;

import android.app.Activity;
import android.content.res.Configuration;

import com.bralazo.common.callback.IJavaCallback;
import com.bralazo.common.funcInterface.IBeforeInitProvider;
import com.bralazo.common.funcInterface.IInitProvider;
import com.bralazo.common.log.Log;

import java.util.ArrayList;

/**
 * Runs every IBeforeInitProvider, then every IInitProvider, one after another in entity order,
 * and reports one result: Finish once the last one has finished, or the first Error (the rest
 * are then not run). With no providers at all, init finishes at once.
 */
public class InitManager {

    public static void Init(final Activity activity, final boolean isPrivacyAgreed, final IJavaCallback callback) {
        final ArrayList<IBeforeInitProvider> beforeInitProviders = LMDSDK.GetEntities(IBeforeInitProvider.class);
        final ArrayList<IInitProvider> initProviders = LMDSDK.GetEntities(IInitProvider.class);
        final boolean isPortrait = activity == null
                || activity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
        Log.d("LMDSDK", "Init begin. beforeInit=" + beforeInitProviders.size() + " init=" + initProviders.size());

        runBeforeInit(activity, isPortrait, beforeInitProviders, 0, new IJavaCallback() {
            @Override
            public void Finish() {
                runInit(activity, isPrivacyAgreed, initProviders, 0, callback);
            }

            @Override
            public void Error(int code, String message) {
                Log.e("LMDSDK", "BeforeInit failed. code=" + code + " message=" + message);
                callback.Error(code, message);
            }
        });
    }

    private static void runBeforeInit(final Activity activity, final boolean isPortrait,
                                      final ArrayList<IBeforeInitProvider> providers, final int index,
                                      final IJavaCallback callback) {
        if (index >= providers.size()) {
            callback.Finish();
            return;
        }
        IBeforeInitProvider provider = providers.get(index);
        Log.d("LMDSDK", "BeforeInit " + provider.getClass().getName());
        provider.BeforeInit(activity, isPortrait, new IJavaCallback() {
            @Override
            public void Finish() {
                runBeforeInit(activity, isPortrait, providers, index + 1, callback);
            }

            @Override
            public void Error(int code, String message) {
                callback.Error(code, message);
            }
        });
    }

    private static void runInit(final Activity activity, final boolean isPrivacyAgreed,
                                final ArrayList<IInitProvider> providers, final int index,
                                final IJavaCallback callback) {
        if (index >= providers.size()) {
            Log.d("LMDSDK", "Init finish.");
            callback.Finish();
            return;
        }
        IInitProvider provider = providers.get(index);
        Log.d("LMDSDK", "Init " + provider.getClass().getName());
        provider.Init(activity, isPrivacyAgreed, new IJavaCallback() {
            @Override
            public void Finish() {
                runInit(activity, isPrivacyAgreed, providers, index + 1, callback);
            }

            @Override
            public void Error(int code, String message) {
                Log.e("LMDSDK", "Init failed. code=" + code + " message=" + message);
                callback.Error(code, message);
            }
        });
    }
}
