/*
 * Receives a channel login's outcome: Finish with channel and authorization data, SwitchUser when
 * the account changes mid-session, which needs an accept or reject reply, or Error.
 */
package com.bralazo.common.callback;

import android.app.Activity;

import com.bralazo.common.authentication.ChannelAuthenticationData;
import com.bralazo.common.data.BooleanData;

/**
 * 渠道登录（ILoginProvider）交回登录结果的回调
 */
public interface ILoginCallback {
    void Finish(ChannelAuthenticationData data);

    /**
     * 渠道内切换了账号；callback 回报切换是否被接受
     */
    void SwitchUser(Activity activity, ChannelAuthenticationData data, IJavaCallbackParm<BooleanData> callback);

    void Error(int code, String message);
}
