/*
 * A one-shot timer task: when it fires, it asks the SDK manager to show the anti-addiction window
 * for the stored activity, then cancels the timer it was scheduled on.
 */
package com.ug.sdk.service.certification;

import android.app.Activity;

import com.ug.sdk.service.SDKManager;

import java.util.Timer;
import java.util.TimerTask;

/**
 * @Description:实名认证
 */
public class CertificationTask extends TimerTask  {

    private Timer timer;
    private Activity _activity;

    public CertificationTask(){}
    /**
     * The timer passed in should be the one this task is scheduled on, so the cancel in run stops
     * that timer's thread.
     */
    public CertificationTask(Timer t, Activity activity){
            timer = t;
            _activity = activity;
    }
    @Override
    public void run() {
        //提示信息
        SDKManager.getInstance().antiAddictionWindow(_activity);
        // 关闭定时器
        timer.cancel();
    }
}
