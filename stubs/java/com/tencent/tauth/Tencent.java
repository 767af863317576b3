// Stand-in for the QQ open SDK entry point (com.tencent.tauth.Tencent); a plain stand-in: no QQ app, not signed in unless a test sets an account.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Login results arrive through onActivityResultData, as they would after QQ's authorise page
 * returns. Nobody has authorised this app unless a test calls setAuthorizedAccount first. Sessions
 * set on an instance are kept per appId (standing for the SDK's on-device store) until logout.
 */
public class Tencent {
    private static final String TAG = "Tencent";

    private static boolean permissionGranted = false;
    /** The account QQ would hand back after authorising; null means nobody signs in. */
    private static JSONObject authorizedAccount;
    /**
     * Held only in memory, so saved sessions are gone when the process ends, unlike the QQ SDK,
     * which keeps them on the device.
     */
    private static final Map<String, JSONObject> savedSessions = new HashMap<>();

    private final String appId;
    private final QQToken qqToken;

    private Tencent(String appId) {
        this.appId = appId;
        this.qqToken = new QQToken();
    }

    /**
     * Test hook: the account QQ hands back to the next login result. A null openId clears it.
     */
    public static void setAuthorizedAccount(String openId, String accessToken, String expiresIn) {
        if (openId == null) {
            authorizedAccount = null;
            return;
        }
        try {
            authorizedAccount = new JSONObject()
                    .put("ret", 0)
                    .put("openid", openId)
                    .put("access_token", accessToken)
                    .put("expires_in", expiresIn);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Returns null for an empty appId.
     */
    public static Tencent createInstance(String appId, Context context) {
        if (TextUtils.isEmpty(appId)) {
            Log.e(TAG, "createInstance: empty appId");
            return null;
        }
        return new Tencent(appId);
    }

    public static Tencent createInstance(String appId, Context context, String authorities) {
        return createInstance(appId, context);
    }

    public static boolean isPermissionNotGranted() {
        return !permissionGranted;
    }

    public static void setIsPermissionGranted(boolean granted) {
        permissionGranted = granted;
    }

    /**
     * Nothing can be opened here: the outcome is delivered later through onActivityResultData.
     */
    public void loginServerSide(Activity activity, String scope, IUiListener listener, boolean qrcode) {
        Log.d(TAG, "loginServerSide scope=" + scope + " qrcode=" + qrcode);
    }

    /**
     * Handles the login request codes (11101, 10102, 10114). A cancelled result calls onCancel;
     * an OK result hands back the authorised account, or an error when nobody signed in.
     * Returns false for other request codes.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data,
                                               IUiListener listener) {
        if (requestCode != 11101 && requestCode != 10102 && requestCode != 10114) {
            return false;
        }
        if (listener == null) {
            return true;
        }
        if (resultCode != Activity.RESULT_OK) {
            listener.onCancel();
        } else if (authorizedAccount == null) {
            listener.onError(new UiError(-1, "未登录QQ", "no QQ account authorised this app"));
        } else {
            try {
                listener.onComplete(new JSONObject(authorizedAccount.toString()));
            } catch (JSONException e) {
                listener.onError(new UiError(-4, "数据解析失败", e.getMessage()));
            }
        }
        return true;
    }

    /**
     * Reports ret 0 with the session when it is valid, otherwise a non-zero ret.
     */
    public void checkLogin(IUiListener listener) {
        try {
            if (isSessionValid() && qqToken.getOpenId() != null) {
                JSONObject session = sessionJson();
                session.put("ret", 0);
                listener.onComplete(session);
            } else {
                listener.onComplete(new JSONObject().put("ret", -1).put("msg", "session invalid"));
            }
        } catch (JSONException e) {
            listener.onError(new UiError(-4, "数据解析失败", e.getMessage()));
        }
    }

    /**
     * The saved session for appId, with expires_in as the seconds left, or null when none is saved.
     */
    public JSONObject loadSession(String appId) {
        JSONObject saved = savedSessions.get(appId);
        if (saved == null) {
            return null;
        }
        try {
            long left = (saved.getLong("expires_at") - System.currentTimeMillis()) / 1000L;
            return new JSONObject()
                    .put("openid", saved.optString("openid"))
                    .put("access_token", saved.optString("access_token"))
                    .put("expires_in", String.valueOf(Math.max(0, left)));
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Applies a session as loadSession returns it. Returns false when fields are missing.
     */
    public boolean initSessionCache(JSONObject session) {
        if (session == null) {
            return false;
        }
        String token = session.optString("access_token");
        String expires = session.optString("expires_in");
        String openId = session.optString("openid");
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(expires) || TextUtils.isEmpty(openId)) {
            return false;
        }
        setAccessToken(token, expires);
        setOpenId(openId);
        return true;
    }

    public void setAccessToken(String token, String expiresIn) {
        qqToken.setAccessToken(token, expiresIn);
        saveSession();
    }

    public void setOpenId(String openId) {
        qqToken.setOpenId(openId);
        saveSession();
    }

    public String getAccessToken() {
        return qqToken.getAccessToken();
    }

    public boolean isSessionValid() {
        return qqToken.isSessionValid();
    }

    public QQToken getQQToken() {
        return qqToken;
    }

    /**
     * Ends the session here and drops the saved one.
     */
    public void logout(Context context) {
        qqToken.setOpenId(null);
        qqToken.setAccessToken(null, "0");
        savedSessions.remove(appId);
    }

    /**
     * No QQ app is there to take the share, so it ends in an error.
     */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        String image = params == null ? null : params.getString("imageLocalUrl");
        if (TextUtils.isEmpty(image)) {
            listener.onError(new UiError(-5, "分享图片为空", "imageLocalUrl is empty"));
            return;
        }
        listener.onError(new UiError(-6, "QQ未安装", "no QQ app to share " + image));
    }

    private void saveSession() {
        try {
            JSONObject session = sessionJson();
            session.put("expires_at", qqToken.getExpiresAt());
            savedSessions.put(appId, session);
        } catch (JSONException e) {
            Log.e(TAG, "saveSession failed", e);
        }
    }

    private JSONObject sessionJson() throws JSONException {
        long left = (qqToken.getExpiresAt() - System.currentTimeMillis()) / 1000L;
        return new JSONObject()
                .put("openid", qqToken.getOpenId())
                .put("access_token", qqToken.getAccessToken())
                .put("expires_in", String.valueOf(Math.max(0, left)));
    }
}
