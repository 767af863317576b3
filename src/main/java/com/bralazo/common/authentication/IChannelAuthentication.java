package com.bralazo.common.authentication;

/**
 * 渠道登录授权信息；各渠道以自己的公开字段实现
 */
public interface IChannelAuthentication {
}
