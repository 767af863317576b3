// Stand-in for the Douyin open SDK factory (com.bytedance.sdk.open.douyin.DouYinOpenApiFactory); a plain stand-in: Douyin is not installed, handleIntent reads the returned extras.
package com.bytedance.sdk.open.douyin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.bytedance.sdk.open.aweme.share.Share;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;

public class DouYinOpenApiFactory {
    private static DouYinOpenConfig config;

    /**
     * False for a missing client key.
     */
    public static synchronized boolean init(DouYinOpenConfig openConfig) {
        if (openConfig == null || TextUtils.isEmpty(openConfig.clientKey)) {
            return false;
        }
        config = openConfig;
        return true;
    }

    public static DouYinOpenApi create(Activity activity) {
        // Ignores the activity and the config from init; the real factory returns an API tied to
        // that activity.
        return new StandInApi();
    }

    /**
     * This stand-in models a device without Douyin: nothing is installed and a share is not sent.
     */
    private static class StandInApi implements DouYinOpenApi {
        @Override
        public boolean isAppInstalled() {
            // Fixed false, unlike the real SDK, which checks whether Douyin is installed.
            return false;
        }

        @Override
        public boolean share(Share.Request request) {
            Log.d("DouYinOpenApi", "share not sent: Douyin is not installed");
            return false;
        }

        /**
         * Reads the type and result codes from the Intent's extras (the BaseResp and
         * Share.Response EXTRA_ keys); an Intent without them goes to onErrorIntent.
         */
        @Override
        public boolean handleIntent(Intent intent, IApiEventHandler handler) {
            Bundle extras = intent == null ? null : intent.getExtras();
            if (extras == null || !extras.containsKey(BaseResp.EXTRA_TYPE)) {
                handler.onErrorIntent(intent);
                return false;
            }
            int type = extras.getInt(BaseResp.EXTRA_TYPE);
            if (type == Share.TYPE_RESPONSE) {
                handler.onResp(new Share.Response(extras));
                return true;
            }
            if (type == Share.TYPE_REQUEST) {
                handler.onReq(new Share.Request());
                return true;
            }
            handler.onErrorIntent(intent);
            return false;
        }
    }
}
