/*
 * The signed-in user's uid and token, and the channel used to log in.
 */
package com.bralazo.common.data;

/**
 * 当前登录的用户
 */
public class UserData {
    public String uid;

    public String token;

    /**
     * 登录所用的渠道号
     */
    public String channel;
}
