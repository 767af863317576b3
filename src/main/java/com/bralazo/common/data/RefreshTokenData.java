/*
 * uid and new token returned through IRefreshTokenProvider's callback.
 */
package com.bralazo.common.data;

/**
 * 当前登录账号的口令
 */
public class RefreshTokenData {
    public String uid;

    public String token;
}
