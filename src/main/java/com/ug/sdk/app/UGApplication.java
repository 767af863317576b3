/*
 * Application subclass that forwards attach, create, terminate and configuration-change events to
 * ApplicationHolder and starts OAID and Adjust services when the process starts. Its lifecycle
 * callbacks copy each newly created Activity's font scale into UGPlatform and pass resume and
 * pause to Adjust.
 */
package com.ug.sdk.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.ug.sdk.UGPlatform;
import com.ug.sdk.service.attribution.adjust.AdjustSDK;
import com.ug.sdk.tmp.OAIDMngr;

public class UGApplication extends Application {

    //fontScale
    public static float config_fontScale;


    @Override
    protected void attachBaseContext(Context base) {
        // The base context is attached by super first, then ApplicationHolder receives both this
        // application and the base.
        super.attachBaseContext(base);
        ApplicationHolder.onAttachBaseContext(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // ApplicationHolder is notified before OAIDMngr and Adjust are started.
        ApplicationHolder.onCreate(this);

        OAIDMngr.getInstance().init();

        // Adjust 归因：在 Application 中创建，随 Activity 生命周期上报前后台
        AdjustSDK.getInstance().onCreate(this);

        //获取fontScale
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                Configuration config = activity.getResources().getConfiguration();
                Log.d("DXZ", "字体尺寸： " + config.fontScale + "Activity： " + activity);
                // The most recently created Activity's scale wins; a scale change inside an
                // already running Activity is not picked up here.
                UGPlatform.getInstance().fontScale = config.fontScale;
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Every Activity's resume and pause are reported, so moving between two activities
                // gives a pause then a resume.
                AdjustSDK.getInstance().adjustActivityLifeCycleCallbackOnResumed();
            }

            @Override
            public void onActivityPaused(Activity activity) {
                AdjustSDK.getInstance().adjustActivityLifeCycleCallbackOnPaused();
            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });


    }

    @Override
    public void onTerminate() {
        // Android calls onTerminate only in emulated processes, so cleanup in
        // ApplicationHolder.onTerminate may not run on real devices.
        super.onTerminate();
        ApplicationHolder.onTerminate(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        ApplicationHolder.onConfigurationChanged(newConfig);
    }
}
