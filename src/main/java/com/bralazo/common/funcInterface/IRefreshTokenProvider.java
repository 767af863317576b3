/*
 * Gets a new token for the signed-in account asynchronously; success delivers uid and token in
 * RefreshTokenData, failure an error code and message.
 */
package com.bralazo.common.funcInterface;

import android.app.Activity;

import com.bralazo.common.callback.IJavaCallbackParm;
import com.bralazo.common.data.RefreshTokenData;

/**
 * 刷新当前登录账号的口令；token 与登录时交给游戏的 token 同一形式
 */
public interface IRefreshTokenProvider extends IEntity {
    void RefreshToken(Activity activity, IJavaCallbackParm<RefreshTokenData> callback);
}
