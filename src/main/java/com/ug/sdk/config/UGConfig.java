/*
 * Holds the SDK's server-supplied settings: login switches, third-party app ids, enabled social
 * login types, phone prefixes, payment and protocol flags, anti-addiction options and one-click
 * login parameters. fromJson fills most fields from one JSON object, while protocolJson rewrites
 * only the three protocol fields, so whichever of the two runs last decides them. Version, the
 * alternate server URL and the alternate app id come only through their setters. Getters return
 * stored values as they are, so a field that was never filled reads as null.
 */
package com.ug.sdk.config;

import com.ug.sdk.common.log.Log;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class UGConfig
{
	/**
	 * Update details, filled only through the setters below; each field stays null until set.
	 */
	public static final class Version
	{
		// 0:不强制更新，1：强制更新
		private Integer forceUpdate;

		private String url;

		private String versionName;

		private Integer versionCode;

		public Integer getForceUpdate() {
			return forceUpdate;
		}

		public String getUrl() {
			return url;
		}

		public Integer getVersionCode() {
			return versionCode;
		}

		public String getVersionName() {
			return versionName;
		}

		public void setForceUpdate(Integer forceUpdate) {
			this.forceUpdate = forceUpdate;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public void setVersionCode(Integer versionCode) {
			this.versionCode = versionCode;
		}

		public void setVersionName(String versionName) {
			this.versionName = versionName;
		}

		/**
		 * True only when forceUpdate is 1; the field comment gives 0 as an optional update.
		 */
		public boolean isForceUpdate () {
			return forceUpdate == 1;
		}
	}
	/**
	 * Immutable one-click login settings, rebuilt on each fromJson call from
	 * is_third_auto_login_on, third_auto_login_channel, third_auto_login_id and
	 * third_auto_login_app_key; the two constants are the channel values listed in the field
	 * comments.
	 */
	public static final class OneLoginConfig {
		public static final String ONE_LOGIN_CHANNEL_TENCENT = "tencent";
		public static final String ONE_LOGIN_CHANNEL_YI_MEI = "yimei";

		// 跟后台配置的键一致
		public final boolean isThirdAutoLoginOn;

		// "tencent", "yimei"
		public final String thirdAutoLoginChannel;
		// 腾讯云: thirdAutoLoginId 是其 appID
		// YiMei: thirdAutoLoginId 是其 jumpID

		public final long thirdAutoLoginId;
		// 腾讯云: thirdAutoLoginAppKey 是其 appKey
		// YiMei: thirdAutoLoginAppKey 是其授权信息

		public final String thirdAutoLoginAppKey;

		/**
		 * Private, so in the shown code instances come only from UGConfig.fromJson.
		 */
		private OneLoginConfig(boolean isThirdAutoLoginOn, String thirdAutoLoginChannel, long thirdAutoLoginId, String thirdAutoLoginAppKey) {
			this.isThirdAutoLoginOn = isThirdAutoLoginOn;
			this.thirdAutoLoginChannel = thirdAutoLoginChannel;
			this.thirdAutoLoginId = thirdAutoLoginId;
			this.thirdAutoLoginAppKey = thirdAutoLoginAppKey;
		}
	}


	private Integer		loginState;

	private String 		googleWebClientId;

	private String 		wechatAppId;

	private String 		qqAppId;

	private Integer		emailLoginState;

	private Integer		socialLoginState;

	private String[]	socialLoginTypes;

	private String[]    phonePrefixs;

	private Integer		protocolState;

	private String 		privacyProtocolUrl;

	private String 		userProtocolUrl;

	private Integer		bindState;		// 是否开放账号绑定

	private Integer		payState;		// 是否开放支付

	private Integer 	startTest; 		// 是否开启防沉迷测试 是1 否0

	private Integer 	startRealName; 	// 是否开启实名认证 是1 否0

	private Version version; 		// 版本更新信息

	/**
	 * Replaced with a new instance on every fromJson call and null before the first one.
	 */
	private OneLoginConfig mOneLoginConfig;

	private String mCaptchaType;  // 验证码类型

	/**
	 * Sets the protocol switch and both URLs from top-level keys, defaulting to 0 and empty
	 * strings; fromJson sets the same three fields from the nested user_secret_url object, so call
	 * order decides which source wins.
	 */
	public void	protocolJson (JSONObject data) throws JSONException
	{
		protocolState = data.optInt("protocolState", 0);
		privacyProtocolUrl = data.optString("privacyProtocolUrl", "");
		userProtocolUrl = data.optString("userProtocolUrl", "");
	}
	/**
	 * Reads the info object with opt lookups that fall back to 0, false or empty strings, except
	 * is_open_charge, which uses getInt and so throws JSONException when that key is absent or not
	 * numeric; fields assigned before that point keep their new values when it throws.
	 */
	public void fromJson(JSONObject data) throws JSONException {
		Log.d("UGSDK", "检测Json异常： " + data);

		// 从 sdkInfo 中拿到的参数
		bindState = data.optInt("bindState", 0);
		loginState = data.optInt("loginState", 0);
		emailLoginState = data.optInt("emailLoginState", 0);

		googleWebClientId = data.optString("googleWebClientId", "");
		wechatAppId = data.optString("wechatAppId", "");
		qqAppId = data.optString("qqAppId", "");

		// When is_open_social is 0 or missing, socialLoginTypes is left as it was, which is null
		// on a new instance.
		socialLoginState = data.optInt("is_open_social", 0);
		if (socialLoginState != 0) {
			JSONObject socialSwitch = data.optJSONObject("social_app_switch");
			// A missing switch object reads as all switches off, giving an empty list.
			if (socialSwitch == null) socialSwitch = new JSONObject();
			// Each switch set to true adds its key in the fixed order below, so {qq:true,
			// guest:true} yields [guest, qq] whatever the JSON key order.
			ArrayList<String> socialTypes = new ArrayList<>();
			if (socialSwitch.optBoolean("lmd_pass", false))
				socialTypes.add("lmd_pass");
			if (socialSwitch.optBoolean("guest",false))
				socialTypes.add("guest");
			if (socialSwitch.optBoolean("qq",false))
				socialTypes.add("qq");
			if (socialSwitch.optBoolean("wechat",false))
				socialTypes.add("wechat");
			if (socialSwitch.optBoolean("zt",false))
				socialTypes.add("zt");
			if (socialSwitch.optBoolean("taptap",false))
				socialTypes.add("taptap");
			if (socialSwitch.optBoolean("tc_rapid_phone",false))
				socialTypes.add("tc_rapid_phone");
			socialLoginTypes = socialTypes.toArray(new String[0]);
			Log.d("UGSDK", "get sdk info socialLoginTypes: " + socialLoginTypes.length);
		}

		String phonePrefix = data.optString("phonePrefixs", "");
		// Split on commas with no trimming: "86, 852" gives "86" and " 852".
		phonePrefixs = phonePrefix.split(",");

		payState = data.getInt("is_open_charge");

		//隐私政策协议
		JSONObject protocol = data.optJSONObject("user_secret_url");
		// Same fallback as for social_app_switch: a missing object gives is_open 0 and empty URLs.
		if (protocol == null) protocol = new JSONObject();
		Log.d("UGSDK", "get sdk info privacy about: " + protocol.toString());
		protocolState = protocol.optInt("is_open", 0);

		privacyProtocolUrl = protocol.optString("secret_url", "");
		userProtocolUrl = protocol.optString("user_url", "");

		//是否开启防沉迷   1 开启   0 不开启
		startTest = data.optInt("startTest", 0);
		//是否必须通过实名认证  ,1 强制 , 0 不强制
		startRealName = data.optInt("need_real_name", 0);
		// 一键登录第三方有关参数
        mOneLoginConfig = new OneLoginConfig(data.optBoolean("is_third_auto_login_on", false),
                data.optString("third_auto_login_channel"),
                data.optLong("third_auto_login_id", 0),
                data.optString("third_auto_login_app_key"));
        // optString without a default gives an empty string when captcha_type is absent, as it
        // does for the one-click channel and app key above; a missing third_auto_login_id gives 0.
        mCaptchaType=data.optString("captcha_type");
	}
	public Integer getEmailLoginState ()
	{
		return emailLoginState;
	}

	// 返回的是Google Api
	public String getGoogleWebClientId ()
	{
		return googleWebClientId;
	}

	public Integer getLoginState()
	{
		return loginState;
	}

	public OneLoginConfig getOneLoginConfig() {
		return mOneLoginConfig;
	}

	public Integer getPayState ()
	{
		return payState;
	}

	public String[] getPhonePrefixs ()
	{
		return phonePrefixs;
	}

	public Integer getSocialLoginState ()
	{
		return socialLoginState;
	}

	public String[] getSocialLoginTypes ()
	{
		return socialLoginTypes;
	}

	public String getQQAppId () { return qqAppId; }

	public Integer getStartRealName ()
	{
		return startRealName;
	}

	public Integer getStartTest ()
	{
		return startTest;
	}

	public String getWechatAppId () { return wechatAppId; }

	public void setEmailLoginState (Integer emailLoginState)
	{
		this.emailLoginState = emailLoginState;
	}

	public void setGoogleWebClientId (String googleWebClientId)
	{
		this.googleWebClientId = googleWebClientId;
	}

	public void setLoginState(Integer loginState)
	{
		this.loginState = loginState;
	}

	public void setPayState (Integer payState)
	{
		this.payState = payState;
	}

	public void setSocialLoginState (Integer socialLoginState)
	{
		this.socialLoginState = socialLoginState;
	}

	public void setSocialLoginTypes (String[] socialLoginTypes)
	{
		this.socialLoginTypes = socialLoginTypes;
	}

	public void setPhonePrefixs (String[] phonePrefixs)
	{
		this.phonePrefixs = phonePrefixs;
	}

	public String getPrivacyProtocolUrl() {
		return privacyProtocolUrl;
	}

	public void setPrivacyProtocolUrl(String privacyProtocolUrl) {
		this.privacyProtocolUrl = privacyProtocolUrl;
	}

	public Integer getProtocolState() {
		return protocolState;
	}

	public void setProtocolState(Integer protocolState) {
		this.protocolState = protocolState;
	}

	public String getUserProtocolUrl() {
		return userProtocolUrl;
	}

	public void setUserProtocolUrl(String userProtocolUrl) {
		this.userProtocolUrl = userProtocolUrl;
	}

	public Version getVersion() {
		return version;
	}

	public void setVersion(Version version) {
		this.version = version;
	}

	// 渠道修改的配置
	private String alterServerUrl;

	public String getAlterServerUrl() {
		return alterServerUrl;
	}

	public void setAlterServerUrl(String alterServerUrl) {
		this.alterServerUrl = alterServerUrl;
	}

	private String alterAppID;

	public String getAlterAppID() {
		// Logs on every call, then returns the value given to setAlterAppID, or null if it was
		// never set.
		Log.d("UGSDK", "获取配置的appID");

		return alterAppID;
	}

	public void setAlterAppID(String alterAppID) {
		this.alterAppID = alterAppID;
	}
	public String getCaptchaType(){
		return mCaptchaType;
	}
}
