/*
 * Static bridge between the host Application's lifecycle and the SDK. The Application is kept in
 * one static field for Context-less callers, and the current font scale is tracked in
 * UGApplication.config_fontScale. Android attaches the base context before onCreate, so the field
 * is already set by then.
 */
package com.ug.sdk.app;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.ug.sdk.UGPlatform;
import com.ug.sdk.common.http.HttpClient;

/**
 * Keeps the running Application for code that has no Context of its own (UserStore) and runs the
 * SDK's part of the application lifecycle.
 */
public class ApplicationHolder {
    private static Application currApplication;

    public static void onAttachBaseContext(Application application, Context base) {
        // base is not kept; only the Application is stored.
        currApplication = application;
    }

    /**
     * Sets up logging, the local config (assets/ug_dev.properties, ug_version.properties) and the
     * HTTP client through UGPlatform.onCreate.
     */
    public static void onCreate(Application application) {
        currApplication = application;
        // Recorded before UGPlatform.onCreate runs; onConfigurationChanged refreshes it when the
        // user changes font size later.
        UGApplication.config_fontScale = application.getResources().getConfiguration().fontScale;
        UGPlatform.getInstance().onCreate(application);
    }

    /**
     * Stops the HTTP thread pool.
     */
    public static void onTerminate(Application application) {
        // The application argument is unused, and currApplication stays set.
        HttpClient.getInstance().destroy();
    }

    public static void onConfigurationChanged(Configuration newConfig) {
        UGApplication.config_fontScale = newConfig.fontScale;
    }

    /**
     * Null until UGApplication has been attached.
     */
    public static Application getCurrApplication() {
        return currApplication;
    }
}
