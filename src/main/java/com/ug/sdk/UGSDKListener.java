/*
 * Callback interface that the host game implements to receive the SDK's outcomes for init, privacy
 * agreement, login, binding, payment, events and errors. Every method except onChangePass must be
 * implemented; UGPlatform keeps the instance passed to init and calls onInitSuccess or
 * onInitFailed from manualInitSDK.
 */
package com.ug.sdk;

import com.ug.sdk.data.UGOrder;
import com.ug.sdk.data.UGUser;

public interface UGSDKListener {
    void onInitSuccess();  //初始化登陆成功回调

    void onInitFailed(int code, String msg);  //初始化登陆失败回调

    void onPrivacyAgree(int code, String msg);


    void onPrivacyAgreed();


    void onLoginSuccess(UGUser user);  //登陆成功回调

    void onLoginFailed(int code, String msg);  //登陆失败回调

    void onCertification(int code, String msg);

    void onChangeLoginSuccess(UGUser oldData); //切换账号成功回调

    void onBindSuccess(UGUser user); //真实名绑定账号成功回调


    void onBindFailed(int code, String message);  //真实名绑定账号失败回调


    void onUnBindSuccess(UGUser user); //解绑账号成功回调


    void onUpgradeSuccess(UGUser user); //游客升级成功回调

    void onLogout();  //登出回调

    void onExitSuccess(); //  退出应用回调


    void onPaySuccess(UGOrder order); //本地订单支付成功回调

    void onPayFailed(int code, String desc); //本地订单支付失败回调


    void onChoosePayTypeResult(int code, boolean open);

    void OnEvent(String event, String data); //数据采集结果回调

    void OnEvaluate(int code, String message);

    void OnDetailCurrencycode(int code, String data);

    void OnPostException(int code, String data);

    /**
     * Has an empty default body, so implementers may ignore password-change results.
     */
    default void onChangePass(int code,String message)
    {

    }
}
