/*
 * Holds the signed-in account: identifiers, tokens, contact details, binding state and
 * anti-addiction data. Most members are plain accessors; the exceptions turn server integers into
 * booleans, where only 1 means true, and keep the remaining play time as an absolute deadline in
 * seconds, so getSurplusTime shrinks as the clock runs without further calls.
 */
package com.ug.sdk.data;

import android.util.Log;

public class UGUser
{

	// 登录方式，1: 手机， 2：邮箱, 3: 游客, 4: QQ, 5: 微信, 6: Google
	private Integer		accountType;

	// 显示名称
	private String 		loginName;

	private String 		uid;

	/**
	 * token, refreshToken and email start as empty strings rather than null until they are set.
	 */
	private String 		token = "";

	private String		refreshToken = "";

	// 普通邮箱登录才有的参数
	private String 		email = "";

	private Integer		emailVerified;

	private String 		phone;

	private String 		phonePrefix;

	private Integer		phoneVerified;

	// 1：手机登录账号被迁移邮箱，0：未迁移
	private Integer		diffEmail;

	private String		accountID;

	// 0.未验证实名认证， 其他为已验证
	private Integer		certification;
	// 0.未验证年龄， 其他为已验证
	private Integer		age;

	// 剩余可游戏时间的截止时间戳（秒）
	private long surplustimestamp;

	//累计游戏时长
	private long play_time;

	// 1新账号 0旧账号
	private Integer		newAccount;

	private String 		name;

	//是否触发账号注销 1是 0否
	private Integer logOff = 0;

	//账号注销时间
	private String logOffTimestamp = "";

	//是否已绑定账号
	private boolean isBind;

	//绑定Email
	private String officialAccount;

	/**
	 * Public and starts empty; it is read and written directly, with no accessor.
	 */
	public String zt_open_id = "";

	//第三方绑定账号
	private String otherAccount;

	private String otherPlatName;

	/**
	 * Set only through setOfficialBind, which logs the resulting value.
	 */
	private boolean officialBind;

	/**
	 * Only 1 sets the flag; any other value, such as 0 or 2, clears it.
	 */
	public void setOfficialBind(int officialBind) {
		this.officialBind = officialBind == 1;
		if (this.officialBind)
			Log.d("UGSDK: ", "officialBindBind = true");
		else
			Log.d("UGSDK: ", "officialBindBind = false");
	}

	public int getAccountType ()
	{
		return accountType;
	}

	/**
	 * Compares the argument with the stored login type, whose codes are listed on the accountType
	 * field.
	 */
	public boolean GetBindAccountType(int type) {
		return accountType == type;
	}

	/**
	 * Stores a deadline rather than a duration: called at second 1000 with 300, it saves 1300; a
	 * negative surplustime is treated as 0, which makes the deadline the current second.
	 */
	public void SetCertificationData (int age, int certification, int surplustime)
	{
		this.age = age;
		this.certification = certification;
		if (surplustime < 0)
			surplustime = 0;
		this.surplustimestamp = System.currentTimeMillis() / 1000 + surplustime;
	}

	/**
	 * Counts down against the stored deadline: with 1300 saved, second 1100 gives 200, and any
	 * time from second 1300 on gives 0.
	 */
	public int getSurplusTime () { // 返回剩余时间
		int time = (int) (surplustimestamp - System.currentTimeMillis() / 1000);
		return time > 0 ? time : 0;
	}

	//累计上报游戏时长用到
	public long GetPlayTime() {
		return this.play_time;
	}

	//累计上报游戏时长用到
	public void SetPlayTime(long play_time) {
		this.play_time = play_time;
	}

	public String getAccountID() {
		return accountID;
	}

	public Integer getAge() {
		return age;
	}

	public Integer getCertification() {
		return certification;
	}

	public Integer getDiffEmail() {
		return diffEmail;
	}

	public String getEmail() {
		return email;
	}

	public Integer getEmailVerified() {
		return emailVerified;
	}

	public Integer getLogOff() {
		return logOff;
	}

	public String getLogOffTimestamp() {
		return logOffTimestamp;
	}

	public String getLoginName() {
		return loginName;
	}

	public String getName() {
		return name;
	}

	public Integer getNewAccount() {
		return newAccount;
	}

	public String getOfficialAccount() {
		return officialAccount;
	}

	public String getOtherAccount() {
		return otherAccount;
	}

	public String getOtherPlatName() {
		return otherPlatName;
	}

	public String getPhone() {
		return phone;
	}

	public String getPhonePrefix() {
		return phonePrefix;
	}

	public Integer getPhoneVerified() {
		return phoneVerified;
	}

	public String getRefreshToken() {
		return refreshToken;
	}

	public String getToken() {
		return token;
	}

	public String getUid() {
		return uid;
	}

	public boolean isBind()
	{
		return isBind;
	}

	public boolean isOfficialBind ()
	{
		return officialBind;
	}

	public void setAccountID(String accountID) {
		this.accountID = accountID;
	}

	public void setAccountType(Integer accountType) {
		this.accountType = accountType;
	}

	public void setDiffEmail(Integer diffEmail) {
		this.diffEmail = diffEmail;
	}

	public void setEmailVerified(Integer emailVerified) {
		this.emailVerified = emailVerified;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setLogOffTimestamp(String logOffTimestamp) {
		this.logOffTimestamp = logOffTimestamp;
	}

	public void setLogOff(Integer logOff) {
		this.logOff = logOff;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNewAccount(Integer newAccount) {
		this.newAccount = newAccount;
	}

	public void setOtherAccount(String otherAccount) {
		this.otherAccount = otherAccount;
	}

	public void setOfficialAccount(String officialAccount) {
		this.officialAccount = officialAccount;
	}

	public void setOtherPlatName(String otherPlatName) {
		this.otherPlatName = otherPlatName;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setPhonePrefix(String phonePrefix) {
		this.phonePrefix = phonePrefix;
	}

	public void setPhoneVerified(Integer phoneVerified) {
		this.phoneVerified = phoneVerified;
	}

	public void setRefreshToken(String refreshToken) {
		this.refreshToken = refreshToken;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	/**
	 * Only 1 marks the account as bound; every other value gives false.
	 */
	public void setIsBind(int isBind) {
		this.isBind = isBind == 1;
	}
}
