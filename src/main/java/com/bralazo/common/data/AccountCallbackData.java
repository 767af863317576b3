/*
 * Account uid, login token and integer login type handed to the game.
 */
package com.bralazo.common.data;

/**
 * 登录成功（或切换账号）后交给游戏的账号信息
 */
public class AccountCallbackData {
    public String uid;

    /**
     * 渠道登录口令，游戏服务器凭它向渠道校验
     */
    public String token;

    public int loginType;
}
