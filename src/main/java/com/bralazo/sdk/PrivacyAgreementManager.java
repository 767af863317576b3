package com.bralazo.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;

import com.bralazo.common.callback.IJavaCallbackParm;
import com.bralazo.common.data.BooleanData;
import com.bralazo.common.log.Log;
import com.bralazo.common.utils.UiUtils;

/**
 * Asks the player to agree to the user agreement and privacy policy. The answer (value true =
 * agreed) is what the game then passes to Init. Once agreed, the answer is kept and later calls
 * report true without asking again; a refusal is not kept, so the next call asks again.
 */
public class PrivacyAgreementManager {

    private static final String PREFS_NAME = "lmdsdk_privacy";
    private static final String KEY_AGREED = "agreed";

    public static void PrivacyAgreement(final Activity activity, final IJavaCallbackParm<BooleanData> callback) {
        final SharedPreferences prefs = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (prefs.getBoolean(KEY_AGREED, false)) {
            Log.d("LMDSDK", "Privacy agreed before.");
            callback.Finish(new BooleanData(true));
            return;
        }
        UiUtils.runInUiThread(activity, () -> new AlertDialog.Builder(activity)
                .setTitle("用户协议与隐私政策")
                .setMessage("欢迎来到游戏！请仔细阅读《用户协议》和《隐私政策》，同意后即可开始游戏。")
                .setCancelable(false)
                .setPositiveButton("同意", (dialog, which) -> {
                    prefs.edit().putBoolean(KEY_AGREED, true).apply();
                    Log.d("LMDSDK", "Privacy agreed.");
                    callback.Finish(new BooleanData(true));
                })
                .setNegativeButton("不同意", (dialog, which) -> {
                    Log.d("LMDSDK", "Privacy refused.");
                    callback.Finish(new BooleanData(false));
                })
                .show());
    }
}
