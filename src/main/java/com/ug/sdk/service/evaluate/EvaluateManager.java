/*
 * Rating support. EvluateComment sends a star rating and a suggestion for the logged-in user
 * through UserApi. gotoEvaluate opens a store page with a view intent. The shared instance is
 * created lazily by getIntance and holds no state.
 */
package com.ug.sdk.service.evaluate;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.ug.sdk.api.IApiListener;
import com.ug.sdk.api.impl.UserApi;
import com.ug.sdk.common.log.Log;
import com.ug.sdk.data.UGUser;
import com.ug.sdk.service.SDKManager;

/**
 * 评分：上传玩家的评分和建议，跳转应用商店评价页
 */
public class EvaluateManager {

    private static EvaluateManager instance;

    public static EvaluateManager getIntance() {
        if (instance == null) {
            instance = new EvaluateManager();
        }
        return instance;
    }

    private EvaluateManager() {
    }

    /**
     * Uploads a rating for the logged-in user. shopType 1 means the user went on to the store,
     * 0 that they did not. Without a logged-in user the listener fails with -1 and nothing is
     * sent; a null suggestion is sent as "".
     */
    public void EvluateComment(Activity activity, int starNum, int shopType, String des, IApiListener<String> listener) {
        UGUser user = SDKManager.getInstance().getLoginedUser();
        // An empty uid counts as no user, so a user object without a uid also fails with -1.
        if (user == null || TextUtils.isEmpty(user.getUid())) {
            Log.e("UGSDK", "evaluate comment failed. no logined user.");
            listener.onFailed(-1, "evaluate comment failed. no logined user.");
            return;
        }
        UserApi.EvluateComment(activity, user.getUid(), starNum, shopType, des == null ? "" : des, listener);
    }

    /**
     * Opens the store page at uri, or this app's market page when uri is empty. Success means the
     * page was opened; no app able to open it reports failure.
     */
    public void gotoEvaluate(Activity activity, String uri, IGotoStoreListener listener) {
        String target = TextUtils.isEmpty(uri) ? "market://details?id=" + activity.getPackageName() : uri;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(target));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
            Log.d("UGSDK", "goto store: " + target);
            // Success is reported as soon as startActivity returns; what the user does in the
            // store is not known here.
            listener.onSuccess();
        } catch (ActivityNotFoundException e) {
            Log.e("UGSDK", "goto store failed. no app to open " + target);
            listener.onFailed();
        }
    }

    public interface IGotoStoreListener {
        void onSuccess();

        void onFailed();
    }
}
