/*
 * Process-wide holder of mutable static settings: public flags and platform identifiers that other
 * code reads directly, plus a private AppConfigs slot that setAppConfigs fills and getAppConfigs
 * returns, which stays null until set.
 */
package com.bralazo.config;

import com.bralazo.common.log.Log;

public class Config {
    public static String PlatformAppID = "heizi_cn";

    public static boolean isMaskViewFillScreen = false;

    public static boolean isEnableShare = true;

    public static boolean ignoreGameSetAccountId = true;

    public static String PlatformBaseUrl = "https://shcslpass.dorrolin.com";

    public static boolean isEnableAiHelper = true;

    public static boolean isEnablePay = true;
    /**
     * mask view 是否可用
     */
    public static boolean isEnableMaskView = true;

    public static boolean isEnableAnalyEvent = true;

    private static AppConfigs AppConfigs;

    public static void setAppConfigs(AppConfigs appConfigs) {
        Log.d("LMDSDK", "Set app configs." + (appConfigs != null));
        AppConfigs = appConfigs;
    }

    public static AppConfigs getAppConfigs() {
        return AppConfigs;
    }

    public static String getAppId() {
        return Config.PlatformAppID;
    }
}
