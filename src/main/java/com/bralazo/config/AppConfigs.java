/*
 * Typed view over a JSON configuration object, where each accessor reads one key through the
 * LmdJsonObject base. Nested sections (social switches, user secret URLs, pay sandbox, nation
 * codes) come back wrapped in their own nested types. Integer flags count as on only when the
 * value equals 1, while the transfer flag, the third-party login flag and every flag in the social
 * switch section are read as JSON booleans, so the server must encode each key the way its
 * accessor expects. The static isSocialAppSwitchEnabled helpers take the instance stored in
 * Config, apply a caller-supplied selector to its social switch section, and fall back to a caller
 * default when any link in that chain is absent.
 */
package com.bralazo.config;

import com.bralazo.common.callback.Transformer;
import com.bralazo.common.data.LmdJsonObject;
import com.bralazo.common.log.Log;
import com.bralazo.common.utils.Utils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AppConfigs extends LmdJsonObject {
    /**
     * 1 is the only value that turns an integer flag on; DISABLE is passed as the fallback, so a
     * missing key reads as off, and a value such as 2 also gives false.
     */
    private final static int ENABLE = 1;
    private final static int DISABLE = 0;
    private final static String IS_OPEN_CART = "is_open_cart";
    private final static String IS_OPEN_SOCIAL = "is_open_social";
    private final static String IS_OPEN_TRANSFER = "is_open_transfer";
    private final static String IS_OPEN_EMAIL = "is_open_email";
    private final static String IS_OPEN_LOGIN = "is_open_login";
    private final static String IS_OPEN_CHARGE = "is_open_charge";
    private final static String NEED_REAL_NAME = "need_real_name";
    private final static String EXCHANGE_OPEN = "exchange_open";
    private final static String COMPANY = "company";
    private final static String APP_SHOW = "app_show";
    private final static String APP_NAME = "app_name";
    private final static String APP_ICON = "app_icon";
    private final static String USER_SECRET_URL = "user_secret_url";
    private final static String SOCIAL_APP_SWITCH = "social_app_switch";

    private final static String IS_THIRD_AUTO_LOGIN_ON = "is_third_auto_login_on";
    private final static String THIRD_AUTO_LOGIN_CHANNEL = "third_auto_login_channel";
    private final static String THIRD_AUTO_LOGIN_ID = "third_auto_login_id";
    private final static String THIRD_AUTO_APP_KEY = "third_auto_login_app_key";
    private final static String CAPTCHA_TYPE = "captcha_type";
    private final static String FUNC_CAPTCHA = "func_captcha";
    private final static String GOOGLE_CLIENT_ID = "google_client_id";
    /**
     * The key actually read is line_client_id, whatever the constant and getter names say.
     */
    private final static String LINE_CHANNEL_ID = "line_client_id";
    private final static String GOOGLE_FIREBASE_APP_ID = "google_firebase_app_id";
    private final static String NATION_CODES = "nation_codes";

    public AppConfigs(JSONObject jObj) {
        super(jObj);
    }

    public boolean isOpenCart() {
        return super.optInt(IS_OPEN_CART, DISABLE) == ENABLE;
    }

    public boolean isOpenSocial() {
        return super.optInt(IS_OPEN_SOCIAL, DISABLE) == ENABLE;
    }

    /**
     * 转账功能是否可用
     */
    public boolean isOpenTransfer() {
        // Read as a boolean rather than compared with ENABLE, so this key follows the boolean
        // encoding, not the 1/0 convention of its neighbours.
        return super.optBoolean(IS_OPEN_TRANSFER, false);
    }

    /**
     * 邮件功能是否开启
     */
    public boolean isOpenEmail() {
        return super.optInt(IS_OPEN_EMAIL, DISABLE) == ENABLE;
    }

    /**
     * 是否支持账号密码登陆
     */
    public boolean isOpenLogin() {
        return super.optInt(IS_OPEN_LOGIN, DISABLE) == ENABLE;
    }

    /**
     * 是否需要实名认证
     */
    public boolean isNeedRealName() {
        return super.optInt(NEED_REAL_NAME, DISABLE) == ENABLE;
    }

    /**
     * 兑换码入口是否开启
     */
    public boolean isExchangeOpen() {
        return super.optInt(EXCHANGE_OPEN, DISABLE) == ENABLE;
    }

    /**
     * 充值入口是否开启
     */
    public boolean isOpenCharge() {
        return super.optInt(IS_OPEN_CHARGE, DISABLE) == ENABLE;
    }

    /**
     * 获取所属公司
     */
    public String getCompany() {
        // The null fallback lets callers tell an absent company from an empty string.
        return super.optString(COMPANY, null);
    }

    public Long getAppShow() {
        // The result is boxed from optLong's value, with 0 passed as the fallback.
        return super.optLong(APP_SHOW, 0);
    }

    /**
     * 获取app标题
     */
    public String getAppName() {
        return super.optString(APP_NAME, null);
    }

    /**
     * 获取appIcon
     */
    public String getAppIcon() {
        return super.optString(APP_ICON, null);
    }

    /**
     * 获取user secret url
     */
    public UserSecretUrl getUserSecretUrl() {
        // Only a non-null user_secret_url section is handed to the UserSecretUrl constructor
        // through Utils.runIfNotNull.
        return Utils.runIfNotNull(super.optJSONObject(USER_SECRET_URL), UserSecretUrl::new);
    }

    /**
     * 获取社交app开关配置
     */
    public SocialAppSwitch getSocialAppSwitch() {
        // isSocialAppSwitchEnabled checks this result for null, so callers must be ready for a
        // missing social_app_switch section.
        return Utils.runIfNotNull(super.optJSONObject(SOCIAL_APP_SWITCH),
                SocialAppSwitch::new);
    }

    /**
     * 是否支持第三方自助登录
     */
    public boolean isThirdAutoLoginOn() {
        // This getter and those at 148, 162 and 166 pass no explicit fallback, unlike the getters
        // that pass null, so a missing key yields whatever LmdJsonObject's single-argument form
        // returns.
        return super.optBoolean(IS_THIRD_AUTO_LOGIN_ON);
    }

    /**
     * 获取三方自助登录渠道
     */
    public String getThirdAutoLoginChannel() {
        return super.optString(THIRD_AUTO_LOGIN_CHANNEL);
    }

    /**
     * 获取三方自助登陆游戏id
     */
    public long getThirdAutoLoginId() {
        return super.optLong(THIRD_AUTO_LOGIN_ID, 0);
    }

    /**
     * 获取三方自助登陆 app key
     */
    public String getThirdAutoLoginAppKey() {
        return super.optString(THIRD_AUTO_APP_KEY);
    }

    public String getCaptchaType() {
        return super.optString(CAPTCHA_TYPE);
    }

    public String getGoogleClientId() {
        return super.optString(GOOGLE_CLIENT_ID, null);
    }

    public String getLineChannelId() {
        return super.optString(LINE_CHANNEL_ID, null);
    }

    public String getGoogleFirebaseAppId() {
        return super.optString(GOOGLE_FIREBASE_APP_ID, null);
    }

    public List<NationCode> getNationCodes() {
        // Each element of the nation_codes array becomes a NationCode through its JSONObject
        // constructor.
        return super.optObjectList(NATION_CODES, NationCode::new);
    }

    public PaySandbox getPaySandbox() {
        // The pay_sandbox section is wrapped in PaySandbox by the two-argument optJSONObject of
        // the base class.
        return super.optJSONObject("pay_sandbox", PaySandbox::new);
    }

    /**
     * Scans base_currency_product for the first entry whose platform equals the argument ignoring
     * case, and returns that entry's product_id. The first match decides: if its product_id is
     * empty the result is null even when a later entry for the same platform has one, e.g.
     * [{platform:ios,product_id:""},{platform:IOS,product_id:p1}] with "ios" gives null. A null
     * argument never matches, since equalsIgnoreCase(null) is false.
     */
    public String getStoreBaseProductId(String platform) {
        try {

            JSONArray jsonArray = optJSONArray("base_currency_product");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    // getJSONObject throws for an element that is not an object; the catch below
                    // then turns the whole lookup into null rather than skipping that entry.
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // A missing platform reads as an empty string, so such an entry can only match
                    // an empty argument.
                    String jsonPlatform = jsonObject.optString("platform", "");
                    if (!jsonPlatform.equalsIgnoreCase(platform)) {
                        continue;
                    }

                    String productId = jsonObject.optString("product_id", "");
                    if (productId.isEmpty()) {
                        return null;
                    }

                    return productId;
                }
            }

        } catch (Exception e) {

        }

        return null;
    }

    /**
     * Reads the globally stored configs, so it returns def until Config.setAppConfigs has been
     * given a non-null value.
     */
    public static boolean isSocialAppSwitchEnabled(Transformer<SocialAppSwitch, Boolean> transformer,
                                                   boolean def) {
        return isSocialAppSwitchEnabled(Config.getAppConfigs(), transformer, def);
    }

    /**
     * Checks run in the order configs, transformer, section, and each miss logs a warning and
     * returns def. def also replaces a null from the transformer, but a selector bound to a
     * boolean accessor such as SocialAppSwitch::isEnablePay is autoboxed and never null, so once
     * the section exists its result wins over def.
     */
    public static boolean isSocialAppSwitchEnabled(AppConfigs appConfigs,
                                                   Transformer<SocialAppSwitch, Boolean> transformer,
                                                   boolean def) {
        if (appConfigs == null) {
            Log.w("LMDSDK", "Fail return is social app switch enabled while configs invalid.");
            return def;
        }

        if (transformer == null) {
            Log.w("LMDSDK", "Fail return is social app switch enabled while transformer invalid.");
            return def;
        }

        SocialAppSwitch socialAppSwitch = appConfigs.getSocialAppSwitch();
        if (socialAppSwitch == null) {
            Log.w("LMDSDK", "Fail return is social app switch enabled while socialAppSwitch invalid.");
            return def;
        }

        // The transformer chooses which switch to test, letting one helper serve every flag in the
        // section.
        Boolean enabled = transformer.onTransform(socialAppSwitch);

        Log.d("LMDSDK", "Is social app switch enabled. enabled=" + enabled + " def=" + def);
        return enabled == null ? def : enabled;
    }

    /**
     * Login, payment, share and feature switches are read as JSON booleans, and every accessor
     * passes false as the fallback.
     */
    public static class SocialAppSwitch extends LmdJsonObject {
        private final static String QQ = "qq";
        private final static String ZT = "zt";
        private final static String TAPTAP = "taptap";
        private final static String WECHAT = "wechat";
        private final static String LMD_PASS = "lmd_pass";
        private final static String APP_STORE = "app_store";
        private final static String IS_ENABLE_PAY = "is_enable_pay";
        private final static String IS_ENABLE_REVIEW = "is_enable_review";
        private final static String IS_ENABLE_SHARE = "is_enable_share";
        private final static String GUEST = "guest";
        private final static String TC_RAPID_PHONE = "tc_rapid_phone";
        private final static String IS_ENABLE_AI_HELPER = "is_enable_aihelper";
        private final static String IS_ENABLE_GOOGLE_LOGIN = "is_enable_google_login";
        private final static String IS_ENABLE_LINE_LOGIN = "is_enable_line_login";
        private final static String IS_ENABLE_MOBILE_LOGIN = "is_enable_mobile_login";
        private final static String IS_ENABLE_FACEBOOK_LOGIN = "is_enable_facebook_login";
        private final static String IS_ENABLE_EMAIL_LOGIN = "is_enable_email_login";
        private final static String IS_ENABLE_ANALY_EVENT = "is_enable_analy_event";

        private final static String IS_ENABLE_RAPID_PHONE = "is_enable_rapid_phone";

        public SocialAppSwitch(JSONObject jObj) {
            super(jObj);
        }

        /**
         * qq登录是否开启
         */
        public boolean isQQEnable() {
            return super.optBoolean(QQ, false);
        }

        public boolean isZTEnable() {
            return super.optBoolean(ZT, false);
        }

        /**
         * 游客登录是否开启
         */
        public boolean isGuestEnable() {
            return super.optBoolean(GUEST, false);
        }

        /**
         * taptap登录是否开启
         */
        public boolean isTapTapEnable() {
            return super.optBoolean(TAPTAP, false);
        }

        /**
         * 微信登录是否开启
         */
        public boolean isWechatEnable() {
            return super.optBoolean(WECHAT, false);
        }

        /**
         * lmd通行证登录是否开启
         */
        public boolean isLmdPassEnable() {
            return super.optBoolean(LMD_PASS, false);
        }

        public boolean isAppStoreEnable() {
            return super.optBoolean(APP_STORE, false);
        }


        public boolean isEnablePay() {
            return super.optBoolean(IS_ENABLE_PAY, false);
        }

        public boolean isTcRapidPhone() {
            return super.optBoolean(TC_RAPID_PHONE, false);
        }

        public boolean isEnableShare() {
            return super.optBoolean(IS_ENABLE_SHARE, false);
        }

        public boolean isEnableReview() {
            return super.optBoolean(IS_ENABLE_REVIEW, false);
        }

        public boolean isEnableAiHelper() {
            return super.optBoolean(IS_ENABLE_AI_HELPER, false);
        }

        public boolean isEnableGoogleLogin() {
            return super.optBoolean(IS_ENABLE_GOOGLE_LOGIN, false);
        }

        public boolean isEnableLineLogin() {
            return super.optBoolean(IS_ENABLE_LINE_LOGIN, false);
        }

        public boolean isEnableMobileLogin() {
            return super.optBoolean(IS_ENABLE_MOBILE_LOGIN, false);
        }

        public boolean isEnableFacebookLogin() {
            return super.optBoolean(IS_ENABLE_FACEBOOK_LOGIN, false);
        }

        public boolean isEnableEmailLogin() {
            return super.optBoolean(IS_ENABLE_EMAIL_LOGIN, false);
        }

        public boolean isEnableAnalysisEvent() {
            return super.optBoolean(IS_ENABLE_ANALY_EVENT, false);
        }

        public boolean isEnableRapidPhone() {
            return super.optBoolean(IS_ENABLE_RAPID_PHONE, false);
        }
    }

    /**
     * isOpen reuses the outer class's 1/0 integer convention, while the string getters pass null
     * as their fallback.
     */
    public static class UserSecretUrl extends LmdJsonObject {
        private final static String APP_ID = "app_id";
        private final static String IS_OPEN = "is_open";

        private final static String USER_URL = "user_url";
        private final static String SECRET_URL = "secret_url";

        public UserSecretUrl(JSONObject jObj) {
            super(jObj);
        }

        public String getAppId() {
            return super.optString(APP_ID, null);
        }

        public String getSecretUrl() {
            return super.optString(SECRET_URL, null);
        }

        public String getUserUrl() {
            return super.optString(USER_URL, null);
        }

        /**
         * 判断此App 跳转Url功能是否开启
         */
        public boolean isOpen() {
            return super.optInt(IS_OPEN, DISABLE) == ENABLE;
        }
    }

    public static class PaySandbox extends LmdJsonObject {
        private final static String MY_CARD_SANDBOX = "my_card";

        public PaySandbox(JSONObject jObj) {
            super(jObj);
        }

        /**
         * The caller supplies the fallback, so a missing my_card key returns def.
         */
        public boolean isMyCardPaySandboxEnabled(boolean def) {
            return super.optBoolean(MY_CARD_SANDBOX, def);
        }
    }
}
