/*
 * An entity capability that delivers migration authorisation data asynchronously, as a JSONObject
 * through an IJavaCallbackParm, instead of returning it.
 */
package com.bralazo.common.funcInterface.migration;

import android.app.Activity;

import com.bralazo.common.callback.IJavaCallbackParm;
import com.bralazo.common.funcInterface.IEntity;

import org.json.JSONObject;

/**
 * 迁移用的授权信息
 */
public interface IMigationAuthenticationDataProvider extends IEntity {
    void MigationAuthenticationData(Activity activity, IJavaCallbackParm<JSONObject> callback);
}
