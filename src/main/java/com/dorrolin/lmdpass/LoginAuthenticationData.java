package com.dorrolin.lmdpass;

import com.bralazo.common.authentication.IChannelAuthentication;

/**
 * 渠道登录授权信息的实现类
 */
public class LoginAuthenticationData implements IChannelAuthentication
{
	/**
	 * 渠道登录的口令（access_token 与 refresh_token 组成的 JSON 字符串）
	 */
	public String access_token;

	/**
	 * 渠道用户id
	 */
	 public String user_id;
}
