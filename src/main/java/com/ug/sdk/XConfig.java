/*
 * Holds an app id, app key and screen orientation given once at construction. isLandscape compares
 * against ORIENTATION_LANDSCAPE (1), and initFail reports true when either the id or the key is
 * null or empty.
 */
package com.ug.sdk;

import android.text.TextUtils;

public class XConfig{

    public static final int ORIENTATION_PORTRAIT = 0;
    public static final int  ORIENTATION_LANDSCAPE = 1;
    private int orientation;
    private String appId;

    public boolean isLandscape(){
        return orientation == ORIENTATION_LANDSCAPE;
    }

    public String getAppKey() {
        return appKey;
    }

    private String appKey;

    public String getAppId() {
        return appId;
    }

    public XConfig(String appId,String appKey,int orientation) {
        this.appId = appId;
        this.appKey = appKey;
        this.orientation = orientation;
    }

    public boolean initFail(){
        return TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey);
    }
}
