/*
 * Coordinates in-app payments through one shared instance. pay routes an order by its pay type to
 * one of two paths. One path is an app payment component (Alipay or WeChat), which starts after
 * the server creates an order. The other is an H5 payment dialog. The static current order's
 * result holds the out-trade number of the payment in progress, and the orderCreating and
 * isH5paying flags refuse a second payment while one is pending. init must run first to build the
 * components, dialogs and initial order; onResume confirms the pending order with the server, and
 * outcomes go through onPaySuccess or onPayFailed, which clear the out-trade number and forward to
 * SDKManager.
 */
package com.ug.sdk.service.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ug.sdk.api.IApiListener;
import com.ug.sdk.api.impl.OrderApi;
import com.ug.sdk.app.GlobalConfig;
import com.ug.sdk.common.constants.Constants;
import com.ug.sdk.common.log.Log;
import com.ug.sdk.common.utils.DeviceUtils;
import com.ug.sdk.common.utils.ResourceUtils;
import com.ug.sdk.data.UGOrder;
import com.ug.sdk.data.UGOrderResult;
import com.ug.sdk.data.UGUser;
import com.ug.sdk.service.SDKManager;
import com.ug.sdk.service.pay.Alipay.AlipayComponent;
import com.ug.sdk.service.pay.Alipay.h5.ErrorCode;
import com.ug.sdk.service.pay.Alipay.h5.H5Alipay;
import com.ug.sdk.service.pay.Alipay.h5.LMDH5PayCallback;
import com.ug.sdk.service.pay.WechatPay.H5.H5WechatPay;
import com.ug.sdk.service.pay.WechatPay.H5.WechatH5PayCallback;
import com.ug.sdk.service.pay.WechatPay.WechatPayComponent;
import com.ug.sdk.tmp.OceanMngr;
import com.ug.sdk.ui.dialog.PayType.PayNativeDialog;
import com.ug.sdk.ui.dialog.PayType.PayTypeDialog;
import com.ug.sdk.ui.dialog.PayType.PayTypeH5Dialog;
import com.ug.sdk.ui.utils.UGLoadingUtils;

/**
 * Reached only through getInstance, so every caller shares the flags, the selected component and
 * the static order and activity below.
 */
public class UGPayManager {

    public static final int PAY_TYPE_MyCard = 3;
    public static final int PAY_TYPE_GOOGLE = 1;
    /**
     * True from the start of a server create-order request until its answer is handled. Volatile
     * because it is written from listener callbacks and read by pay.
     */
    private volatile boolean orderCreating;
    /**
     * Set by onEnterGame and setReady, cleared by onDestroy; checkFailedOrders does nothing while
     * it is false.
     */
    private volatile boolean payReady;

    private int payType = Constants.PayType.Aliyun;
    /**
     * Guards the two H5 flows. It is set in pay before a dialog opens and cleared by the dialog's
     * result callback, by the WeChat-not-installed path, or by setH5PayingState.
     */
    private boolean isH5paying = false;

    private IPayComponent wechatPay;
    private IPayComponent alipay;

    /**
     * The order being paid. Its order result carries the out-trade number that checkPayingOrder
     * queries. It is replaced by init, setPayingOrder and the app create-order success handlers,
     * and it is the order whose pay type onResume reads.
     */
    private static UGOrder _order;
    private PayTypeDialog _payTypeDialog;
    private PayTypeH5Dialog _payTypeH5Dialog;
    /**
     * One of alipay or wechatPay once pay has chosen an app type; null after init until then.
     * Several methods below call it without a null check.
     */
    private IPayComponent currPayComponent;

    /**
     * Last activity given to pay; checkPayingOrder shows its loading indicator and runs its status
     * query with it.
     */
    private static Activity _activity;
    private static UGPayManager instance;

    private UGPayManager(){

    }

    /**
     * Creates the instance on the first call; every later call returns that same object.
     */
    public static UGPayManager getInstance(){
        if(instance == null){
            instance = new UGPayManager();
        }
        return instance;
    }

    /**
     * Builds fresh components, dialogs and an empty order that already has an empty result, so the
     * out-trade getters have something to read. Exceptions are printed and swallowed, leaving any
     * field after the failing step as it was before.
     */
    public void init(Context context, Activity activity) {

        try {
            // The previously selected component is destroyed and cleared, so a create-order answer
            // that arrives after a re-init finds no component and reports failure.
            if (null != currPayComponent) {
                currPayComponent.destroy(context);
                currPayComponent = null;
            }
            alipay = new AlipayComponent();
            alipay.init(context);
            wechatPay = new WechatPayComponent();
            wechatPay.init(context);
            _payTypeDialog = new PayTypeDialog(activity);
            _payTypeH5Dialog = new PayTypeH5Dialog(activity);
            _order = new UGOrder();
            _order.setOrderResult(new UGOrderResult());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Works only after pay has selected an app component; before that it just logs and returns.
     */
    public void getDetailCurrencyCode(String lang) {
        if(currPayComponent == null) {
            Log.e("UGSDK", "currPayComponent is null. do you call the init method ? ");
            return;
        }
        currPayComponent.getDetailCurrencyCode(lang);
    }

    /**
     * The pay type is written into the shared _order, not into the order argument, which is how
     * onResume later learns which flow to check. H5 types start their dialog and return here. App
     * types go on to the shared checks and then create a prepay order, either natively or through
     * the server.
     */
    public void pay(Activity activity, final UGOrder order, final UGUser user) {
        _activity = activity;

        Log.d("UGSDK", "pay start: " + order.getPayType());
        setPayingType(order.getPayType());
        switch (order.getPayType()){
            // While an order request is outstanding the component stays, so its answer reaches
            // the component it was made for and the check below refuses this call.
            case Constants.PayType.Wechat: // wechat
                if (!orderCreating) currPayComponent = wechatPay;
                break;
            case Constants.PayType.Aliyun: // alipay
                if (!orderCreating) currPayComponent = alipay;
                break;
            case Constants.PayType.WechatH5: // H5 wechat
                // A second H5 request while a dialog is open returns silently with no failure
                // callback.
                if (isH5paying) {
                    return;
                }
                isH5paying = true;
                // When wechatPay is null the install check is skipped and the H5 flow still
                // starts.
                if (wechatPay != null){
                    /* 调起时检测是否安装微信, 未安装则提示并返回 */
                    if (!((WechatPayComponent) wechatPay).checkWXInstalled()) {
                        // Reports the failure, shows a tip and releases the H5 guard so the user
                        // can retry after installing.
                        UGPayManager.getInstance().onPayFailed(-1, "WeChat app not installed.");
                        ResourceUtils.showTip(activity, ResourceUtils.getString(activity, "R.string.ug_10515"));
                        isH5paying = false;
                        return;
                    }
                }
                // Types 10 and 11 leave currPayComponent unchanged and skip the component path
                // below.
                WechatH5Pay(activity, order, user);
                return;
            case Constants.PayType.AliyunH5: // H5 alipay
                if (isH5paying) {
                    return;
                }
                isH5paying = true;
                AliyunH5Pay(activity, order, user);
                return;
            // An unknown type keeps whatever component an earlier call selected. If that is
            // non-null and the order is native, the native dialog runs with the Alipay settings
            // because isWechat is false; otherwise neither create-order branch matches.
            default:
                Log.e("UGSDK", "currPayComponent is null. do you call the init method ? ");
                break;
        }

        try {
            if(currPayComponent == null) {
                Log.e("UGSDK", "currPayComponent is null. do you call the init method ? ");
                return;
            }
            // A refused call shows a tip and returns without calling onPayFailed.
            if(currPayComponent.isPaying() || orderCreating) {
                Log.w("UGSDK", "curr is paying or creating order, just ignore this payment for productID:"+order.getProductID()+"currPayComponent.isPaying():"+currPayComponent.isPaying()+"orderCreating:"+orderCreating);

                ResourceUtils.showTip(activity, "R.string.ug_10501");
                return;
            }
            // The native path hands prepay creation to PayNativeDialog after closing the pay-type
            // dialog, and never sets orderCreating.
            if(order.getIsNativePay()) {
                boolean isWechat = (order.getPayType().intValue() == Constants.PayType.Wechat);
                Log.d("UGSDK", "To create native pay." + "type=" + order.getPayType());
                closePayTypeDialog();
                PayNativeDialog.payNativeCreatePrepay(activity, isWechat ? Constants.PaySDK.Wechat : Constants.PaySDK.Alipay, isWechat, order);
            }else{
                Log.d("UGSDK", "To create alipay or wechat pay." + "type=" + order.getPayType());
                // Only these two types create a server order; each sets orderCreating and starts
                // the component from its success handler.
                if(order.getPayType().intValue() == Constants.PayType.Aliyun){
                    alipayCreateOrder(activity, order, user);
                }else if (order.getPayType().intValue() == Constants.PayType.Wechat) {
                    wechatCreateOrder(activity, order, user);
                }
            }
        }catch (Exception e){
            // Clears the flag if starting the request throws. Exceptions inside the asynchronous
            // callbacks never reach this catch.
            orderCreating = false;
            Log.e("UGSDK", "pay failed. createOrder failed with exception. msg:"+e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * The result callback clears isH5paying before reporting, so a new H5 payment may start from
     * within the success or failure handlers. Success is ErrorCode.success, and any other code is
     * passed unchanged to onPayFailed.
     */
    private void AliyunH5Pay(final Activity activity, final UGOrder order, final UGUser user) {
        // The first element of the decoded user token, the access token, is passed to H5Alipay as
        // its token.
        // The quantity is fixed at 1.
        final String accessToken = SDKManager.getInstance().decodeTokenJson(user.getToken())[0];
        H5Alipay h5Alipay = new H5Alipay(activity, GlobalConfig.getInstance().getLocalConfig(GlobalConfig.LABEL_LMD_PASS_APP_ID), order.getRoleID(), order.getProductID(), 1, accessToken,
                order.getExtra(), order.getPayNotifyUrl());
        h5Alipay.PayDialog(new LMDH5PayCallback() {
            @Override
            public void Result(int resultCode) {
                isH5paying = false;

                if (resultCode == ErrorCode.success) {
                    onPaySuccess(order);
                } else {
                    onPayFailed(resultCode, "支付失败");
                }
            }
        });
    }

    /**
     * Unlike the Alipay H5 flow, no app id or token is passed. Result code 0 counts as success,
     * and any other code goes unchanged to onPayFailed.
     */
    private void WechatH5Pay(final Activity activity, final UGOrder order, final UGUser user) {
        H5WechatPay h5WechatPay = new H5WechatPay(activity, order.getRoleID(), order.getProductID(), 1,
                order.getExtra(), order.getPayNotifyUrl());
        h5WechatPay.PayDialog(new WechatH5PayCallback() {
            @Override
            public void Result(int resultCode) {
                isH5paying = false;
                if (resultCode == 0) {
                    onPaySuccess(order);
                } else {
                    onPayFailed(resultCode, "支付失败");
                }
            }
        });
    }

    /**
     * A general create-order variant. On success it attaches the result to the order but leaves
     * _order unchanged, and on failure it reports to SDKManager directly, so the shared out-trade
     * number is not cleared.
     */
    private void createOrder(final Activity activity, UGOrder order, UGUser user) {
        orderCreating = true;
        OrderApi.createOrder(1, activity, order, user.getUid(), DeviceUtils.getDeviceID(activity),
                GlobalConfig.getInstance().getLocalConfig("ug.sdk.channel.ID"), new IApiListener<UGOrderResult>() {
                    @Override
                    public void onSuccess(final UGOrderResult result) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (currPayComponent == null) {
                                    Log.e("UGSDK", "curr pay component is null. internal error.");
                                    orderCreating = false;
                                    SDKManager.getInstance().onPayFailed(1, "curr pay component is null. internal error.");
                                    return;
                                }
                                // The server result is attached before the component starts, so
                                // the component reads the prepay data from the order it receives.
                                order.setOrderResult(result);
                                currPayComponent.pay(activity, order);
                                orderCreating = false;
                            }
                        });
                    }
                    @Override
                    public void onFailed(final int code, final String msg) {
                        Log.e("UGSDK", "pay failed. createOrder failed. code:"+code+";msg:"+msg);
                        // Cleared on the listener's thread before the UI post. The app-specific
                        // variants below clear it inside the posted runnable instead.
                        orderCreating = false;
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(code == Constants.ErrorCode.FAILURE) {
                                    ResourceUtils.showTip(activity, msg);
                                }else if(code == Constants.ErrorCode.Product_does_not_exist || code == Constants.ErrorCode.Incorrect_currency|| code == Constants.ErrorCode.Incorrect_price){
                                    Log.d("UGSDK", "order params wrong.");
                                    ResourceUtils.showTip(activity, "R.string.ug_10502");
                                } else if (code == Constants.ErrorCode.Teenager_limit) {
                                    Log.d("UGSDK", "teenager limit.");
                                    ResourceUtils.showTip(activity, "R.string.ug_10216");
                                }
                                SDKManager.getInstance().onPayFailed(1, msg);
                            }
                        });
                    }
                });
    }

    public void setPayingOrder(UGOrder order) {
        if (order != null) {
            if (order.getOrderResult() == null) {
                order.setOrderResult(new UGOrderResult());
            }
        }
        _order = order;
    }

    public void setPayingType(int payType) {
        if (null != _order) {
            _order.setPayType(payType);
        }
    }

    public int getPayingType() {
        if (null != _order) {
            return _order.getPayType();
        }
        return 0;
    }
    /**
     * Asks the server for an app Alipay order. On success, running on the UI thread, it attaches
     * the result, makes this order the shared one and starts the component's payment.
     */
    private void alipayCreateOrder(final Activity activity, final UGOrder order, UGUser user) {
        orderCreating = true;
        OrderApi.alipayAPPCreateOrder(1, activity, order, user.getUid(), DeviceUtils.getDeviceID(activity),
                GlobalConfig.getInstance().getLocalConfig("ug.sdk.channel.ID"), new IApiListener<UGOrderResult>() {
                    @Override
                    public void onSuccess(final UGOrderResult result) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (currPayComponent == null) {
                                    Log.e("UGSDK", "curr pay component is null. internal error.");
                                    orderCreating = false;
                                    // Goes through onPayFailed, which also clears the out-trade
                                    // number, unlike createOrder's direct SDKManager call.
                                    onPayFailed(1, "curr pay component is null. internal error.");
                                    return;
                                }
                                order.setOrderResult(result);
                                // Making this the shared order means getPayingOutTradeNO and
                                // onResume now read this result and this order's pay type.
                                _order = order;
                                currPayComponent.pay(activity, order);
                                orderCreating = false;
                            }
                        });
                    }

                    @Override
                    public void onFailed(final int code, final String msg) {
                        Log.e("UGSDK", "pay failed. createOrder failed. code:"+code+";msg:"+msg);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // FAILURE shows the server message itself. The three parameter
                                // errors share one resource tip, and the teenager limit shows
                                // another. Any other code shows no tip, but every path reports
                                // failure with msg.
                                if(code == Constants.ErrorCode.FAILURE) {
                                    ResourceUtils.showTip(activity, msg);
                                }else if(code == Constants.ErrorCode.Product_does_not_exist || code == Constants.ErrorCode.Incorrect_currency|| code == Constants.ErrorCode.Incorrect_price){
                                    Log.d("UGSDK", "order params wrong.");
                                    ResourceUtils.showTip(activity, "R.string.ug_10502");
                                } else if (code == Constants.ErrorCode.Teenager_limit) {
                                    Log.d("UGSDK", "teenager limit.");
                                    ResourceUtils.showTip(activity, "R.string.ug_10216");
                                }
                                onPayFailed(1, msg);
                                // Cleared only after the failure is reported inside the runnable,
                                // so pay keeps refusing until the UI thread has run it.
                                orderCreating = false;
                            }
                        });
                    }
                });
    }
    /**
     * Same flow as alipayCreateOrder, but against the WeChat app-pay endpoint.
     */
    private void wechatCreateOrder(final Activity activity, final UGOrder order, UGUser user) {
        orderCreating = true;
        OrderApi.wechatAPPPayCreateOrder(1, activity, order, user.getUid(), DeviceUtils.getDeviceID(activity),
                GlobalConfig.getInstance().getLocalConfig("ug.sdk.channel.ID"), new IApiListener<UGOrderResult>() {
                    @Override
                    public void onSuccess(final UGOrderResult result) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (currPayComponent == null) {
                                    Log.e("UGSDK", "curr pay component is null. internal error.");
                                    orderCreating = false;
                                    onPayFailed(1, "curr pay component is null. internal error.");
                                    return;
                                }
                                order.setOrderResult(result);
                                _order = order;
                                currPayComponent.pay(activity, order);
                                orderCreating = false;
                            }
                        });
                    }
                    @Override
                    public void onFailed(final int code, final String msg) {
                        Log.e("UGSDK", "pay failed. createOrder failed. code:"+code+";msg:"+msg);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Same code-to-tip mapping as the Alipay variant.
                                if(code == Constants.ErrorCode.FAILURE) {
                                    ResourceUtils.showTip(activity, msg);
                                }else if(code == Constants.ErrorCode.Product_does_not_exist || code == Constants.ErrorCode.Incorrect_currency|| code == Constants.ErrorCode.Incorrect_price){
                                    Log.d("UGSDK", "order params wrong.");
                                    ResourceUtils.showTip(activity, "R.string.ug_10502");
                                } else if (code == Constants.ErrorCode.Teenager_limit) {
                                    Log.d("UGSDK", "teenager limit.");
                                    ResourceUtils.showTip(activity, "R.string.ug_10216");
                                }
                                onPayFailed(1, msg);
                                orderCreating = false;
                            }
                        });
                    }
                });
    }

    /**
     * Marks payment ready before checking, so the check is not skipped by the payReady gate.
     */
    public void onEnterGame(Activity activity) {
        Log.d("UGSDK", "begin to query purchases on enter game");
        try {
            payReady = true;
            checkFailedOrders(activity);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Switches on the pay type stored on the shared order. App types forward resume to the
     * component and then confirm with the server, closing the app dialog on success. H5 types only
     * confirm, closing the H5 dialog. Any other type does nothing.
     */
    public void onResume(Activity activity) {
        int payType = getPayingType();
        switch (payType) {
            case Constants.PayType.Wechat:
            case Constants.PayType.Aliyun:
                try {
                    if (null != currPayComponent) {
                        currPayComponent.onResume(activity);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs after the component's own onResume handling.
                checkPayingOrder(new UGPayManager.checkSuccessCallback() {
                    @Override
                    public void onCallback() {
                        closePayTypeDialog();
                    }
                });
                break;
            case Constants.PayType.WechatH5:
            case Constants.PayType.AliyunH5:
                checkPayingOrder(new UGPayManager.checkSuccessCallback() {
                    @Override
                    public void onCallback() {
                        closePayTypeH5Dialog();
                    }
                });
                break;

            default:
                break;
        }
    }

    /**
     * Skipped until onEnterGame or setReady. Any exception from the component call, including when
     * none has been selected, is printed and not rethrown.
     */
    public void checkFailedOrders(Activity activity) {
        if(!payReady) {
            Log.d("UGSDK", "pay component now not ready. just ignore check in onResume");
            return;
        }
        try {
            currPayComponent.checkOrders(activity);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * An out-trade number that is null or empty means nothing is being paid. Otherwise the server
     * status decides: Paid, Notified or NotifyFailed close the dialog through the callback and
     * report success, which also clears the number so a later resume does not report it again.
     * Other statuses leave the number in place, so the next resume queries again. A failed query
     * is only logged.
     */
    public void checkPayingOrder(final UGPayManager.checkSuccessCallback callback) {
        final String outTradeNo = UGPayManager.getInstance().getPayingOutTradeNO();
        if(outTradeNo == null || outTradeNo.isEmpty()) {
            //相应的订单没有正在支付
            return;
        }

        // Uses the activity recorded by the last pay call.
        UGLoadingUtils.showLoading(_activity, true);
        OrderApi.checkOrderStatus(1, _activity, outTradeNo, new IApiListener<UGOrderResult>() {
            @Override
            public void onSuccess(UGOrderResult result) {
                UGLoadingUtils.hideLoading();
                // 状态 1、2、3 均按支付成功处理
                if (result.getOutTradeNoStatus() == Constants.OrderStatus.Paid || result.getOutTradeNoStatus() ==Constants.OrderStatus.Notified || result.getOutTradeNoStatus() == Constants.OrderStatus.NotifyFailed) {
                    UGOrder order = UGPayManager.getInstance().getPayingOrder();
                    // 回调支付成功前先关闭支付方式弹窗
                    callback.onCallback();
                    UGPayManager.getInstance().onPaySuccess(order);
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                UGLoadingUtils.hideLoading();
                Log.e("UGSDK", "实时确认订单状态失败");
            }
        });
    }

    /**
     * After this, checkFailedOrders ignores calls until onEnterGame or setReady runs again.
     */
    public void onDestroy(Context context) {
        payReady = false;
        try {
            currPayComponent.destroy(context);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @SuppressWarnings("unused")
    public void onPaySuccess(UGOrder order) {
        Log.d("UGSDK", "UGPayManager:sdk pay success");
        // 支付成功后清空订单号
        setPayingOutTradeNO("");
        closePayTypeDialog();
        closePayTypeH5Dialog();
        SDKManager.getInstance().onPaySuccess(order);
    }
    @SuppressWarnings("unused")
    public void onPayFailed(int code, String msg) {
        Log.e("UGSDK", "UGPayManager:sdk pay failed. code:"+code+"; msg:"+msg);
        setPayingOutTradeNO("");
        SDKManager.getInstance().onPayFailed(1, msg);
    }

    @SuppressWarnings("unused")
    public void onDetailCurrentyCode(int code, String msg) {
        SDKManager.getInstance().onDetailCurrentyCode(code, msg);
    }

    /**
     * Forwards to the component that pay selected.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        currPayComponent.onActivityResult(requestCode, resultCode, data);
    }

    public void setPayingState(boolean paying){
        currPayComponent.setPayingState(paying);
    }

    /**
     * Does nothing while no order is held. An empty string is how the success and failure paths
     * mark that no payment is in progress.
     */
    public void setPayingOutTradeNO(String outTradeNo){
        if (null != _order) {
            if (_order.getOrderResult() == null) {
                _order.setOrderResult(new UGOrderResult());
            }
            _order.getOrderResult().setOutTradeNo(outTradeNo);
        }
    }

    /**
     * Returns an empty string when no order is held; otherwise it returns whatever the result
     * holds, which checkPayingOrder checks for both null and empty.
     */
    public String getPayingOutTradeNO(){
        if (null != _order) {
            if (_order.getOrderResult() == null) {
                _order.setOrderResult(new UGOrderResult());
            }
            return _order.getOrderResult().getOutTradeNo();
        }
        return "";
    }

    /**
     * The product type, written as a decimal string (2 becomes "2"), is passed in the order-id
     * slot. The product name is the reason, the count is fixed at 1 and the order price is the
     * cash amount.
     */
    public void oceanPurchaseUpload(String currencyAmount, boolean currencyType, UGOrder order) {

        int orderID = order.getProductType();
        String reason = order.getProductName();
        String itemID = order.getProductID();
        int itemNumber = 1;
        int cash = order.getPrice();
        OceanMngr.getInstance().purchase(orderID + "", reason, itemID, itemNumber, currencyAmount, currencyType, cash);
    }

    /**
     * Dismisses only when a dialog object exists and has a live dialog, so it is a no-op before
     * init or before showing.
     */
    public void closePayTypeDialog() {
        if (_payTypeDialog != null && _payTypeDialog.getDialog() != null){
            _payTypeDialog.dismiss();
        }
    }

    public void closePayTypeH5Dialog() {
        if (_payTypeH5Dialog != null && _payTypeH5Dialog.getDialog() != null){
            _payTypeH5Dialog.dismiss();
        }
    }

    /**
     * Each show builds a new dialog that replaces the one from init, so the close methods act on
     * the most recent one.
     */
    public void showPayTypeDialog(Activity activity, String goodsName, String price) {
        _payTypeDialog = new PayTypeDialog(activity);
        _payTypeDialog.showDialog(activity, goodsName, price);
    }

    public void showPayTypeH5Dialog(Activity activity, String goodsName, String price) {
        _payTypeH5Dialog = new PayTypeH5Dialog(activity);
        _payTypeH5Dialog.showDialog(activity, goodsName, price);
    }

    public PayTypeDialog getPayTypeDialog() {
        return _payTypeDialog;
    }

    public PayTypeH5Dialog getPayTypeH5Dialog() {
        return _payTypeH5Dialog;
    }

    public UGOrder getPayingOrder() {
        return _order;
    }

    public boolean isCurrentPayComponentNotNull(){
        return currPayComponent != null;
    }

    /**
     * Reflects payReady, which gates checkFailedOrders.
     */
    public boolean isReady() {
        return payReady;
    }

    /**
     * Lets other code release or set the H5 guard that pay checks.
     */
    public void setH5PayingState(boolean paying){
        isH5paying = paying;
    }

    public void setReady(boolean ready) {
        this.payReady = ready;
    }

    /**
     * Called by checkPayingOrder once the server confirms payment, before onPaySuccess runs.
     */
    public interface checkSuccessCallback{
        void onCallback();
    }
}
