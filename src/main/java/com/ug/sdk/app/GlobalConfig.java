/*
 * Holds SDK-wide settings in a lazily created singleton: init parameters, a UGConfig object and
 * two property maps read from the app's assets. Feature queries such as login, pay and protocol
 * switches read config, and a null config makes them report closed, empty or null, so they only
 * have meaning after setConfig. The per-provider login checks first pass isSocailLoginOpen and
 * then look for a type string in the social login list. getLocalConfig needs loadLocalParams to
 * have run, and for the app-id key it prefers a non-empty alternate app id.
 */
package com.ug.sdk.app;

import android.content.Context;

import com.ug.sdk.common.log.Log;
import com.ug.sdk.common.utils.ApkHelper;
import com.ug.sdk.common.utils.ArraysU8;
import com.ug.sdk.config.UGConfig;
import com.ug.sdk.data.UGInitParams;
import com.ug.sdk.data.UGParams;

import java.util.Map;

public class GlobalConfig {
    public static final String LABEL_LMD_PASS_APP_ID = "imdpass.app.id";
    public static final String LABEL_TENCENT_CAPTCHA_ID = "tencent.captcha.id";

    private static GlobalConfig instance;

    private GlobalConfig() {

    }

    public static GlobalConfig getInstance() {
        if (instance == null) {
            instance = new GlobalConfig();
        }
        return instance;
    }

    /**
     * Copies app id, key and orientation from the init params; before this call they stay null,
     * null and 0.
     */
    public void setInitParams(UGInitParams params) {
        this.appID = params.getAppID();
        this.appKey = params.getAppKey();
        this.orientation = params.getOrientation();
    }

    private String appID;
    private String appKey;
    private int orientation;

    /**
     * Set from outside; a non-empty alterAppID replaces the app id that getLocalConfig returns,
     * while alterServerUrl is only stored and returned here.
     */
    private String alterAppID;
    private String alterServerUrl;

    /**
     * Feature switches, public and also replaceable through setConfig; while null every query
     * below reports closed, empty or null.
     */
    public UGConfig config;
    /**
     * Parsed from ug_dev.properties and ug_version.properties by loadLocalParams.
     */
    private UGParams localParams;
    private UGParams localVersion;

    public boolean isLoginOpen() {
        if (config == null) {
            Log.d("UGSDK","config is null");
            return false;
        }
        // Login needs at least one method open as well as the master switch: email 0, social 1 and
        // login 1 give true, while email 0 and social 0 give false whatever the login state.
        if (config.getEmailLoginState() != 1 && config.getSocialLoginState() != 1) {
            Log.w("UGSDK", "email login and social login both closed. login will be closed");
            return false;
        }
        return config.getLoginState() == 1;
    }

    public boolean isPayOpen() {
        if (config == null) {
            Log.d("UGSDK","config is null");
            return false;
        }
        return config.getPayState() == 1;
    }

    public boolean isProtocolOpen() {
        if (config == null) {
            Log.d("UGSDK","config is null");
            return false;
        }
        return config.getProtocolState() == 1;
    }

    public String getPrivacyProtocolUrl() {
        if (config == null) {
            Log.d("UGSDK","config is null");
            return "";
        }
        return config.getPrivacyProtocolUrl();
    }

    public String getUserProtocolUrl() {
        if (config == null) {
            Log.d("UGSDK","config is null");
            return "";
        }
        return config.getUserProtocolUrl();
    }

    public boolean isEmailLoginOpen() {
        if (config == null) {
            return false;
        }
        return config.getEmailLoginState() == 1;
    }

    public boolean isSocailLoginOpen() {
        if (config == null) {
            return false;
        }
        // Open only when the switch is 1 and at least one type is listed, so an empty array closes
        // social login even with the switch on.
        return config.getSocialLoginState() == 1 &&
                config.getSocialLoginTypes() != null &&
                config.getSocialLoginTypes().length > 0;
    }

    public String[] getSocailLoginTypes() {
        if (config == null) {
            return null;
        }
        return config.getSocialLoginTypes();
    }

    public String[] getPhonePrefixs() {
        if (config == null) {
            return null;
        }
        return config.getPhonePrefixs();
    }

    public String getGoogleWebClientID() {
        if (config == null) {
            return "";
        }
        return config.getGoogleWebClientId();
    }

    public String getWechatAppID() {
        if (config == null) {
            return "";
        }
        return config.getWechatAppId();
    }

    public String getQQAppID() {
        if (config == null) {
            return "";
        }
        return config.getQQAppId();
    }


    /**
     * Falls back to 0 when config is missing; otherwise the config value is returned unchanged.
     */
    public Integer getStartTest() {
        if (config == null) {
            return 0;
        }
        return config.getStartTest();
    }

    public Integer getStartRealName() {
        if (config == null) {
            return 0;
        }
        return config.getStartRealName();
    }

    public UGConfig.OneLoginConfig getOneLoginConfig(){
        if (config==null){
            return null;
        }else{
            return config.getOneLoginConfig();
        }
    }

    public boolean isGoogleLoginOpen() {
        // This guard also makes sure config and its type array are non-null before contain reads
        // them; the provider checks below rely on the same guard.
        if (!isSocailLoginOpen()) {
            return false;
        }
        return ArraysU8.contain(config.getSocialLoginTypes(), "3");
    }

    public boolean isFacebookLoginOpen() {
        if (!isSocailLoginOpen()) {
            return false;
        }
        return ArraysU8.contain(config.getSocialLoginTypes(), "4");
    }

    public boolean isVisitorLoginOpen() {
        if (!isSocailLoginOpen()) {
            return false;
        }
        return ArraysU8.contain(config.getSocialLoginTypes(), "guest");
    }

    public boolean isOfficialLoginOpen() {
        if (!isSocailLoginOpen()) {
            return false;
        }
        return ArraysU8.contain(config.getSocialLoginTypes(), "lmd_pass");
    }

    public boolean isQQLoginOpen() {
        if (!isSocailLoginOpen()) {
            return false;
        }
        return ArraysU8.contain(config.getSocialLoginTypes(), "qq");
    }

    public boolean isWechatLoginOpen() {
        if (!isSocailLoginOpen()) {
            return false;
        }
        return ArraysU8.contain(config.getSocialLoginTypes(), "wechat");
    }

    public boolean isZTLoginOpen() {
        if (!isSocailLoginOpen()) {
            return false;
        }
        return ArraysU8.contain(config.getSocialLoginTypes(), "zt");
    }

    public boolean isTapTapLoginOpen() {
        if (!isSocailLoginOpen()) {
            return false;
        }
        return ArraysU8.contain(config.getSocialLoginTypes(), "taptap");
    }

    public boolean isRapidPhoneLoginOpen() {
        if (!isSocailLoginOpen()) {
            Log.d("UGSDK", "isRapidPhoneLoginOpen. isSocailLoginOpen is false");
            return false;
        }
        //noinspection UnnecessaryLocalVariable
        boolean contain = ArraysU8.contain(config.getSocialLoginTypes(), "tc_rapid_phone");
        // The result is logged before returning, whether it is true or false.
        Log.d("UGSDK", "isRapidPhoneLoginOpen. contain=" + contain);
        return contain;
    }

    public UGConfig.Version getVersion() {
        if (config == null) {
            return null;
        }
        return config.getVersion();
    }

    public int getOrientation() {
        return orientation;
    }

    public boolean isOrientationLandscape(){
        // Only the value 2 counts as landscape; any other orientation, including the unset 0,
        // reads as not landscape.
        return orientation == 2;
    }

    public void loadLocalParams(Context context) {
        // Each file is read at most once; later calls keep the maps already loaded, even when
        // given another context.
        if (localParams == null) {
            Map<String, String> localConfig = ApkHelper.getAssetPropConfig(context, "ug_dev.properties");
            localParams = new UGParams(localConfig);
        }

        if (localVersion == null) {
            Map<String, String> localConfig = ApkHelper.getAssetPropConfig(context, "ug_version.properties");
            localVersion = new UGParams(localConfig);
        }
    }

    public UGParams getLocalConfigs() {
        if (localParams == null) {
            // Only logs when unloaded and still returns null, so callers must handle null.
            Log.e("UGSDK", "getLocalConfigs failed. localParams is null, maybe not set UGApplication");
        }
        return localParams;
    }

    public String getLocalConfig(String key) {
        if (localParams == null) {
            Log.e("UGSDK", "getLocalConfig failed. localParams is null, maybe not set UGApplication");
            return null;
        }
        // With alterAppID abc this key returns abc; with null or empty it falls back to the
        // properties value. Every other key comes straight from the properties.
        if (key.equals(LABEL_LMD_PASS_APP_ID)) {
            if (GlobalConfig.getInstance().getAlterAppID() != null && !GlobalConfig.getInstance().getAlterAppID().equals(""))
                return GlobalConfig.getInstance().getAlterAppID();
            else
                return localParams.getString(key);
        } else
            return localParams.getString(key);
    }

    public String getTencentCaptchaId() {
        // Goes through getLocalConfig, so it is null until loadLocalParams has run.
        return getLocalConfig(LABEL_TENCENT_CAPTCHA_ID);
    }

    public String getLocalSDKVersionName() {
        if (localVersion == null) {
            Log.e("UGSDK", "getLocalVersionName failed." +
                    "localVersion is null, please check ug_version.properties");
            return null;
        }
        // Read from ug_version.properties, not from the dev properties.
        return localVersion.getString("versionName");
    }

    public String getAlterAppID() {
        return alterAppID;
    }

    public String getAlterServerUrl() {
        return alterServerUrl;
    }

    public void setAlterAppID(String alterAppID) {
        this.alterAppID = alterAppID;
    }

    public void setAlterServerUrl(String alterServerUrl) {
        this.alterServerUrl = alterServerUrl;
    }

    public void setConfig(UGConfig config) {
        this.config = config;
    }

    public String getAppID() {
        return appID;
    }

    public String getAppKey() {
        return appKey;
    }
}
