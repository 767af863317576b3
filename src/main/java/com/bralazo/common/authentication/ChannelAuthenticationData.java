/*
 * Pairs a channel id with that channel's login authorization object.
 */
package com.bralazo.common.authentication;

/**
 * 渠道登录结果：渠道号与该渠道的授权信息
 */
public class ChannelAuthenticationData {
    public String channel;

    public IChannelAuthentication channelAuthentication;
}
