/*
 * Coordinates real-name verification for the logged-in user. It records a one-time analytics
 * event, submits or updates identity data through UserApi, and reads the stored verification
 * state. It also schedules the anti-addiction prompt from the user's remaining time.
 * TryLuncherCertificationTimer and CancelTimer share one timer field, so only the latest schedule
 * stays active. SetCertificationData must be called first, because both anti-addiction paths read
 * age, certification and surplus time from the logged-in UGUser.
 */
package com.ug.sdk.service.certification;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.ug.sdk.api.IApiListener;
import com.ug.sdk.api.impl.UserApi;
import com.ug.sdk.common.constants.Constants;
import com.ug.sdk.common.utils.StoreUtils;
import com.ug.sdk.common.utils.SystemUtils;
import com.ug.sdk.data.UGUser;
import com.ug.sdk.service.SDKManager;
import com.ug.sdk.service.attribution.SolarEngineProxy;
import com.ug.sdk.ui.dialog.Common.CommonTipsDialog;
import com.ug.sdk.ui.utils.UGLoadingUtils;

import java.util.Timer;

import org.json.JSONObject;

/**
 * @Description:实名认证
 */
public class RealNameManager {

    /**
     * Created lazily on the first getInstance call and kept for the life of the process.
     */
    private static RealNameManager instance = null;
    public static RealNameManager getInstance() {
        if (null == instance) {
            instance = new RealNameManager();
        }
        return instance;
    }

    /**
     * Holds only the latest callback, so if a second CheckRealName starts before the first
     * answers, both responses go to the second caller.
     */
    private ICheckRealNameCallback _realNamecallback;
    public void CheckRealName(final Activity activity, final String idCard, final String realName, ICheckRealNameCallback callback) {
        // 埋点:实名认证界面提交
        if (StoreUtils.getInt(activity, "realname_commit", 0) == 0) {
            SDKManager.getInstance().onHandlePostException(Constants.EventCode.LMD_Rename_Commit, "LMD_Rename_Commit");
            SolarEngineProxy.TrackEvent("realname_commit", new Bundle(),"实名认证界面提交");
            StoreUtils.putInt(activity, "realname_commit", 1);
        }

        _realNamecallback = callback;

        // This needs a logged-in user, because getUid is called on the result with no null check.
        UserApi.CheckRealName(1, activity, SDKManager.getInstance().getLoginedUser().getUid(), idCard, realName, new IApiListener<String>() {

            @Override
            public void onSuccess(String data) {
                _realNamecallback.onRealNameSuccess(data);
            }

            @Override
            public void onFailed(int code, String message) {
                _realNamecallback.onRealNameFailed(code, message);
            }
        });
    }

    public String id_card,name;
    /**
     * Unlike CheckRealName, this uses the callback passed in directly, so overlapping updates each
     * reach their own caller.
     */
    public void UpdateRealName(final  Activity activity,final String idCard, final String realName, final ICheckRealNameCallback callback){
        UserApi.UpdateRealName(1, activity, SDKManager.getInstance().getLoginedUser().getUid(), idCard, realName, new IApiListener<String>() {

            @Override
            public void onSuccess(String data) {
                callback.onRealNameSuccess(data);
            }

            @Override
            public void onFailed(int code, String message) {
                callback.onRealNameFailed(code, message);
            }
        });
    }

    /**
     * Null when no countdown is pending; only TryLuncherCertificationTimer creates it and
     * CancelTimer clears it.
     */
    private Timer certificationTimer;
    private void tip(final String tip, final Activity activity) {
        // Toast must be shown from the UI thread, so the message is posted there in case the
        // caller is on a background thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, tip, Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Does nothing when no user is logged in; otherwise it stores the values on that user for the
     * checks below.
     */
    public void SetCertificationData(int age, int certification, int surplusTime){
        UGUser loginedUser = SDKManager.getInstance().getLoginedUser();
        if(loginedUser == null){
            return;
        }
        loginedUser.SetCertificationData(age, certification, surplusTime);
    }

    public void TryLuancherCertificationExitUITip(Activity activity){
        UGUser loginedUser = SDKManager.getInstance().getLoginedUser();
        if(loginedUser == null){
            return;
        }
        // Only users whose certification value is 1 are subject to the play-time limits checked
        // here.
        if (loginedUser.getCertification() != 1){
            return;
        }
        long playTime = loginedUser.GetPlayTime();
        if (playTime != -1){
            int surplusTime = loginedUser.getSurplusTime();
            // A remaining time of exactly 0 means the allowance is used up, so the anti-addiction
            // window is shown at once instead of scheduling it.
            if (surplusTime == 0){
                CommonTipsDialog.ResultCallBack callback = new CommonTipsDialog.ResultCallBack() {
                    @Override
                    public void clickcallback() {
                        activity.finish();
                        SystemUtils.exitApp(activity);
                    }
                };
                SDKManager.getInstance().antiAddictionWindow(activity);
            }
        }
    }

    /**
     * Re-arms the countdown from the user's remaining seconds; calling it again replaces any
     * earlier schedule instead of adding a second one.
     */
    public void TryLuncherCertificationTimer(Activity activity){
        UGUser loginedUser = SDKManager.getInstance().getLoginedUser();
        if(loginedUser == null){
            return;
        }
        if (loginedUser.getCertification() != 1){
            return;
        }
        long playTime = loginedUser.GetPlayTime();
        if (playTime != -1){
            int surplusTime = loginedUser.getSurplusTime();

            // Cancelling before the size check also clears a stale timer when the remaining time
            // has dropped to 0 or below.
            CancelTimer();
            if (surplusTime > 0){
                certificationTimer  = new Timer();
                // Converts seconds to milliseconds; for example, surplusTime 90 schedules the task
                // 90000 ms from now.
                certificationTimer.schedule(new CertificationTask(certificationTimer, activity), surplusTime * 1000);
            }
        }
    }

    public void CancelTimer(){
        // Safe to call repeatedly; after the first call the field is null and later calls do
        // nothing.
        if (certificationTimer != null){
            certificationTimer.cancel();
            certificationTimer = null;
        }
    }


    public  void GetRealName(Activity activity, IApiListener<JSONObject> listener){
        // The loading indicator is hidden on both the success and failure paths before the
        // listener runs, so it never outlives the request.
        UGLoadingUtils.showLoading(activity, true);
        UserApi.GetRealName(1, activity, new IApiListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject object) {
                UGLoadingUtils.hideLoading();
                listener.onSuccess(object);
            }

            @Override
            public void onFailed(int code, String msg) {
                UGLoadingUtils.hideLoading();
                listener.onFailed(code,msg);
            }
        });
    }
}
