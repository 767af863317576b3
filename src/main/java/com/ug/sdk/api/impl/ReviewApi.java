/*
 * Sends two review requests through ApiRequest. getFilterSwitch turns an asynchronous response
 * into a boolean by blocking its caller on a latch for up to three seconds. It yields false when
 * ids are missing, the call fails or no answer arrives. submit checks its input locally, adds the
 * logged-in user's token when present and passes the outcome to the caller's listener. Both read
 * the app id through GlobalConfig, so a non-empty alternate app id replaces the properties value.
 */
package com.ug.sdk.api.impl;

import android.app.Activity;
import android.text.TextUtils;

import com.ug.sdk.UGPlatform;
import com.ug.sdk.api.ApiRequest;
import com.ug.sdk.api.IApiListener;
import com.ug.sdk.api.IResponseCallback;
import com.ug.sdk.app.GlobalConfig;
import com.ug.sdk.common.log.Log;
import com.ug.sdk.data.UGUser;
import com.ug.sdk.service.SDKManager;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class ReviewApi {

    public static final int CODE_ALREADY_SUBMITTED = 133;
    public static boolean getFilterSwitch(final Activity activity) {
        String appId = GlobalConfig.getInstance().getLocalConfig(GlobalConfig.LABEL_LMD_PASS_APP_ID);
        String channelId = UGPlatform.getInstance().getChannelId();
        // No request is sent without both ids, and the switch reads as closed.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(channelId)) {
            return false;
        }

        // One-element array so the anonymous callback can write a value this method reads after
        // waiting; it stays false unless onSuccess parses an open flag.
        final boolean[] result = {false};
        final CountDownLatch latch = new CountDownLatch(1);
        new ApiRequest.Builder("/review/getFilterSwitch")
                .addParam("app_id", appId)
                .addParam("channel", channelId)
                .build()
                ._execute(0, activity, new IResponseCallback() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        try {
                            // Accepts the flag nested or at the top level, for example
                            // {"data":{"open":true}} or {"open":true}; a missing flag reads as
                            // false.
                            JSONObject payload = data.optJSONObject("data");
                            if (payload != null) {
                                result[0] = payload.optBoolean("open", false);
                            } else {
                                result[0] = data.optBoolean("open", false);
                            }
                        } catch (Exception e) {
                            Log.e("UGSDK", "review/getFilterSwitch parse failed.", e);
                        } finally {
                            // Counted down in finally so a parse exception still releases the
                            // waiting thread instead of holding it for the full timeout.
                            latch.countDown();
                        }
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        latch.countDown();
                    }
                });
        try {
            // The await result is ignored: on timeout the method returns whatever result holds,
            // which is false if no callback has run.
            latch.await(3, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return result[0];
    }

    public static void submit(final Activity activity,
                              final String content,
                              final String roleId,
                              final String server,
                              final IApiListener<Void> listener) {
        // Checked before any network work, and local rejections use code 1. A 101-character
        // content fails here; server is not checked.
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(roleId) || content.length() > 100) {
            listener.onFailed(1, "review feedback params invalid");
            return;
        }

        String channelId = UGPlatform.getInstance().getChannelId();
        if (TextUtils.isEmpty(channelId)) {
            listener.onFailed(1, "channel is empty");
            return;
        }

        UGUser loginedUser = SDKManager.getInstance().getLoginedUser();
        String token = "";
        if (loginedUser != null && !TextUtils.isEmpty(loginedUser.getToken())) {
            // Only the first element of the decoded token is sent.
            token = SDKManager.getInstance().decodeTokenJson(loginedUser.getToken())[0];
        }
        String appId = GlobalConfig.getInstance().getLocalConfig(GlobalConfig.LABEL_LMD_PASS_APP_ID);
        ApiRequest.Builder requestBuilder = new ApiRequest.Builder("/review/submit")
                .addParam("app_id", appId)
                .addParam("use_app_id", appId)
                .addParam("channel", channelId)
                .addParam("content", content)
                .addParam("role_id", roleId)
                .addParam("server", server);
        // The literal noToken is handled like an absent token, so the request goes out without
        // one.
        if (!TextUtils.isEmpty(token) && !"noToken".equals(token)) {
            requestBuilder.setToken(token);
        }
        requestBuilder.build()._execute(1, activity, new IResponseCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                // The response body is discarded; success carries no value.
                listener.onSuccess(null);
            }

            @Override
            public void onFailed(int code, String msg) {
                listener.onFailed(code, msg);
            }
        });
    }
}
