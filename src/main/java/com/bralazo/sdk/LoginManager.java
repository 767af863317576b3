/*
 * Keeps one lazily created LoginManager whose currLoginedUser is the session state shared by
 * login, user switching and token refresh. Login and switch both rebuild a UserData from the
 * channel's authentication object and report it to the game as AccountCallbackData; RefreshToken
 * reads that user and writes the new token back into it. Reset clears the state.
 */
package com.bralazo.sdk;

import android.app.Activity;

import com.bralazo.common.authentication.ChannelAuthenticationData;
import com.bralazo.common.callback.IJavaCallbackParm;
import com.bralazo.common.callback.ILoginCallback;
import com.bralazo.common.callback.LoginCallback;
import com.bralazo.common.data.AccountCallbackData;
import com.bralazo.common.data.BooleanData;
import com.bralazo.common.data.RefreshTokenData;
import com.bralazo.common.data.UserData;
import com.bralazo.common.funcInterface.ILoginProvider;
import com.bralazo.common.funcInterface.IRefreshTokenProvider;
import com.bralazo.common.log.Log;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Login through the ILoginProvider entity. The channel's authentication data becomes the
 * logged-in user: uid is its user_id field and token its access_token field (the channel login
 * token the game server verifies). LMDSDK updates logined and calls Reset itself.
 */
public class LoginManager {

    /**
     * 没有登录实体
     */
    public static final int CODE_NO_LOGIN_PROVIDER = 3000;
    /**
     * 未登录
     */
    public static final int CODE_NOT_LOGINED = 3001;

    /**
     * Created on the first getInstance call; the same object serves every later call.
     */
    private static LoginManager instance;

    public boolean logined;

    public UserData currLoginedUser;

    public static LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void Login(Activity activity, final LoginCallback callback) {
        // Only the first ILoginProvider in entity order is used.
        ILoginProvider loginProvider = LMDSDK.GetEntity(ILoginProvider.class);
        if (loginProvider == null) {
            callback.Error(CODE_NO_LOGIN_PROVIDER, "没有登录实体");
            return;
        }
        loginProvider.Login(activity, new ILoginCallback() {
            @Override
            public void Finish(ChannelAuthenticationData data) {
                // The user is stored before the game callback runs, so code in that callback
                // already sees it through getLoginUser.
                currLoginedUser = toUserData(data);
                Log.d("LMDSDK", "Login finish. channel=" + currLoginedUser.channel + " uid=" + currLoginedUser.uid);
                callback.Finish(toAccountData(currLoginedUser));
            }

            @Override
            public void SwitchUser(Activity activity, ChannelAuthenticationData data, IJavaCallbackParm<BooleanData> switchCallback) {
                currLoginedUser = toUserData(data);
                Log.d("LMDSDK", "Switch user. channel=" + currLoginedUser.channel + " uid=" + currLoginedUser.uid);
                callback.SwitchUser(toAccountData(currLoginedUser));
                // The switch is always acknowledged with true, after the game has been told of the
                // new account.
                switchCallback.Finish(new BooleanData(true));
            }

            @Override
            public void Error(int code, String message) {
                Log.e("LMDSDK", "Login failed. code=" + code + " message=" + message);
                callback.Error(code, message);
            }
        });
    }

    public void Reset() {
        logined = false;
        currLoginedUser = null;
    }

    public UserData getLoginUser() {
        return currLoginedUser;
    }

    /**
     * Refreshes the logged-in user's token through the IRefreshTokenProvider entity; the new token
     * becomes the user's. With no such entity the current token is handed back unchanged.
     */
    public void RefreshToken(Activity activity, final IJavaCallbackParm<RefreshTokenData> callback) {
        // Captured now, so a refreshed token is written into the user that asked, even if another
        // login replaces currLoginedUser meanwhile.
        final UserData user = currLoginedUser;
        if (user == null) {
            callback.Error(CODE_NOT_LOGINED, "未登录");
            return;
        }
        IRefreshTokenProvider refreshTokenProvider = LMDSDK.GetEntity(IRefreshTokenProvider.class);
        if (refreshTokenProvider == null) {
            // Built fresh from the stored user, so the caller cannot change the stored token
            // through it.
            RefreshTokenData data = new RefreshTokenData();
            data.uid = user.uid;
            data.token = user.token;
            callback.Finish(data);
            return;
        }
        refreshTokenProvider.RefreshToken(activity, new IJavaCallbackParm<RefreshTokenData>() {
            @Override
            public void Finish(RefreshTokenData data) {
                // Only the token is taken from the result; the stored uid stays as it was, even if
                // data.uid differs.
                user.token = data.token;
                Log.d("LMDSDK", "Token refreshed. uid=" + data.uid);
                callback.Finish(data);
            }

            @Override
            public void Error(int code, String message) {
                Log.e("LMDSDK", "Refresh token failed. code=" + code + " message=" + message);
                callback.Error(code, message);
            }
        });
    }

    private static UserData toUserData(ChannelAuthenticationData data) {
        UserData user = new UserData();
        user.channel = data.channel;
        // Gson serialises the channel's authentication object into a tree so its fields can be
        // read by their JSON names; when it is null or not an object, uid and token stay null.
        if (data.channelAuthentication != null) {
            JsonElement json = new Gson().toJsonTree(data.channelAuthentication);
            if (json.isJsonObject()) {
                JsonObject jObj = json.getAsJsonObject();
                user.uid = readString(jObj, "user_id");
                user.token = readString(jObj, "access_token");
            }
        }
        return user;
    }

    private static String readString(JsonObject jObj, String key) {
        JsonElement value = jObj.get(key);
        // Missing keys and JSON null give null; a number comes back as its text, so {"user_id":
        // 42} gives "42".
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    /**
     * Copies only uid and token; the channel stays inside UserData.
     */
    private static AccountCallbackData toAccountData(UserData user) {
        AccountCallbackData account = new AccountCallbackData();
        account.uid = user.uid;
        account.token = user.token;
        return account;
    }
}
