/*
 * Shows a QR code for a scan-to-pay order and polls the server for its result until the order
 * settles or the dialog closes. payNativeCreatePrepay creates the prepay order, registers it with
 * UGPayManager and opens the dialog through showDialog, which supplies the code URL and trade
 * number. While the dialog is shown, a single-thread scheduler queries the status every 3 seconds,
 * and prepayResult turns a nonzero status into a success or failure report on the UI thread.
 * Pausing stops polling and resuming restarts it.
 */
package com.ug.sdk.ui.dialog.PayType;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import com.ug.sdk.api.IApiListener;
import com.ug.sdk.api.impl.OrderApi;
import com.ug.sdk.common.log.Log;
import com.ug.sdk.core.R;
import com.ug.sdk.data.UGOrder;
import com.ug.sdk.data.UGOrderResult;
import com.ug.sdk.service.pay.UGPayManager;
import com.ug.sdk.ui.dialog.BaseDialog.BaseDialogFragment;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PayNativeDialog extends BaseDialogFragment {
    public PayNativeDialog() {
    }

    public PayNativeDialog(Activity activity) {
        super(activity);

    }

    // 微信支付链接
    String nativeUrl;
    // 支付订单号
    String outTradeNo;
    // 支付界面图
    ImageView nativeImg;
    // 支付界面关闭
    Button closeBtn;
    //订单结果查询线程
    private ScheduledExecutorService payScheduler;
    // 页面引用
    public  Activity activityRef ;
    /**
     * Stops the scheduler before dismissing so no new query ticks start after the dialog goes
     * away; shutdown does not interrupt a tick that is already running.
     */
    void closeView() {
        if (payScheduler != null) {
            payScheduler.shutdown();
        }
        this.dismiss();
    }

    /**
     * When _context is null the runnable is dropped, so neither the close nor the pay callback
     * inside it runs.
     */
    private void runOnUiThread(Runnable runnable) {
        if (_context == null) {
            return;
        }
        _context.runOnUiThread(runnable);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.ug_layout_paynative_type, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // 退出APP或切换到其他界面，结束支付订单查询
        if (payScheduler != null) {
            payScheduler.shutdown();
        }
    }

    /**
     * Restarts polling with a 1-second first delay after onPause shut the old scheduler down;
     * tryScheduleQueryPayResult also shuts down any scheduler still set, so old and new ones do
     * not both keep ticking.
     */
    @Override
    public void onResume() {
        super.onResume();
        // 延迟1s开始支付订单查询
        tryScheduleQueryPayResult(_context,1);
    }

    /**
     * Starts polling with a 3-second first delay; if onResume runs afterwards, its call replaces
     * this scheduler with one that starts after 1 second.
     */
    @Override
    protected void initView(View view) {
        // 定时查询订单状态
        tryScheduleQueryPayResult(_context,3);
        // 关闭按钮
        closeBtn = view.findViewById(R.id.close_paynative_btn);
        // Cancels the prepay first, then stops polling and dismisses; this path sends no pay
        // success or failure callback.
        closeBtn.setOnClickListener(dialogView->{
            // 取消预支付，并关闭显示界面
            payNativeCancelPrepay(_context,outTradeNo);
            closeView();
        });
        // 微信(支付宝)支付二维码界面
        nativeImg = view.findViewById(R.id.paynative_img);
        if(nativeImg != null){
            // 生成并显示二维码
            generateAndDisplayQRCode(nativeUrl);
        }
    }

    /**
     * 查询支付订单结果
     *
     */

    private void payNativePrepayResult(IApiListener<UGOrderResult> prepayResult){
        payNativePrepayResult(_context,outTradeNo,prepayResult);
    }

    /**
     * Handles each poll answer. Status 0 only logs, so polling continues; 1, 2 and 3 count as
     * paid; any other nonzero value is a failure. Example: status 2 closes the dialog and reports
     * success, while status 4 closes it and reports onPayFailed(-1).
     */
    IApiListener<UGOrderResult> prepayResult = new IApiListener<UGOrderResult>() {
        @Override
        public void onSuccess(UGOrderResult data) {
            // 状态非0表示订单已有结果
            if (data.getOutTradeNoStatus() != 0) {
                Log.d("UGSDK", "pay native polling hit terminal status." +
                        " outTradeNo=" + outTradeNo +
                        "; status=" + data.getOutTradeNoStatus());

                if (data.getOutTradeNoStatus() == 1 ||
                        data.getOutTradeNoStatus() == 3 ||
                        data.getOutTradeNoStatus() == 2) {
                    // Closes first so the scheduler stops before the manager is told; success
                    // passes the order that payNativeCreatePrepay registered as the paying order.
                    runOnUiThread(() -> {
                        closeView();
                        // 回调支付成功
                        UGPayManager.getInstance().onPaySuccess(UGPayManager.getInstance().getPayingOrder());
                    });
                }
                else {
                    runOnUiThread(() -> {
                        closeView();
                        // 回调支付失败
                        UGPayManager.getInstance().onPayFailed(-1,"支付失败");
                    });
                }
            }
            Log.d("UGSDK", "查看订单状态  =>  " + data.getOutTradeNoStatus());
        }

        @Override
        public void onFailed(int code, String message) {
            // A failed query reports pay failure once: closing stops the scheduler, so no later
            // tick reports again.
            runOnUiThread(() -> {
                closeView();
                UGPayManager.getInstance().onPayFailed(-1,"查询订单失败");
            });
            Log.d("UGSDK", "查询订单失败  =>  code：" + code + "   msg:" + message);
        }
    };

    /**
     * Encodes the URL into a 1200 by 1200 QR matrix with ZXing and renders it as a bitmap; if
     * anything throws, the error is logged and the image view keeps whatever the layout gave it.
     */
    private void generateAndDisplayQRCode(String data) {
        try {
            MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
            BitMatrix bitMatrix = multiFormatWriter.encode(data, BarcodeFormat.QR_CODE, 1200, 1200);
            BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
            nativeImg.setImageBitmap(barcodeEncoder.createBitmap(bitMatrix));
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("UGSDK", "生成二维码失败");
        }
    }

    /**
     * 定时查询订单状态
     * @param activity 界面引用
     * @param delay 首次查询延迟（秒）
     */
    private void tryScheduleQueryPayResult(Activity activity,int delay) {
        // 定时查询订单状态
        if (payScheduler != null) {
            payScheduler.shutdown();
        }
        // One thread means ticks never overlap; at a fixed 3-second rate, delay 1 queries at about
        // 1s, 4s and 7s, and delay 3 queries at 3s, 6s and 9s.
        payScheduler = new ScheduledThreadPoolExecutor(1);
        payScheduler.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                payNativePrepayResult(activity, outTradeNo, prepayResult);
            }
        }, delay, 3, TimeUnit.SECONDS);
    }

    /**
     * Show dialog to user. SDK internal use.
     *
     */
    public static void showDialog(Activity activity, UGOrderResult data) {
        // Each call builds a new dialog and sets the code URL and trade number on it before show,
        // so initView and every poll see them.
        PayNativeDialog dialog = new PayNativeDialog(activity);
        dialog.nativeUrl = data.getCodeUrl();
        dialog.outTradeNo = data.getOutTradeNo();
        dialog.show(activity.getFragmentManager().beginTransaction(), "PayNativeDialog");
    }

    /**
     * 创建预支付
     *
     * @param activity 界面引用
     * @param payType  支付方式
     * @param recover  是否是补单
     * @param order    SDK内部使用
     */
    public static void payNativeCreatePrepay(Activity activity, String payType, boolean recover, UGOrder order) {
        // Both outcomes are handled on the activity's UI thread: success opens this dialog, and
        // failure reports onPayFailed(-1) without showing anything.
        OrderApi.payNativeCreatePrepay(1,activity, payType, recover, order, new IApiListener<UGOrderResult>() {
            @Override
            public void onSuccess(UGOrderResult data) {

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The log records only whether data arrived and the length of the trade
                        // number, or -1 when there is none.
                        String outTradeNo = data != null ? data.getOutTradeNo() : null;
                        Log.d("UGSDK", "Handle native prepay create succeed." +
                                "data=" + (data != null) +
                                " number=" + (outTradeNo != null ? outTradeNo.length() : -1));
                        // Registers the order and trade number with UGPayManager before the dialog
                        // opens, so a later success report finds this order as the paying one.
                        order.setOrderResult(data);
                        UGPayManager.getInstance().setPayingOrder(order);
                        UGPayManager.getInstance().setPayingOutTradeNO(outTradeNo);
                        Log.d("UGSDK", "pay native prepay created. " +
                                "payType=" + order.getPayType() +
                                "; productId=" + order.getProductID() +
                                "; outTradeNo=" + data.getOutTradeNo());
                        PayNativeDialog.showDialog(activity, data);
                    }
                });
            }

            @Override
            public void onFailed(int code, String message) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UGPayManager.getInstance().onPayFailed(-1,"生成订单失败");
                    }
                });

            }
        });

    }

    /**
     * 取消预支付
     *
     * @param activity   界面引用
     * @param outTradeNo 支付订单号
     */
    public static void payNativeCancelPrepay(Activity activity, String outTradeNo) {
        // Passes the trade number to OrderApi with no result listener, so the caller learns
        // nothing about the outcome.
        OrderApi.wechatNativeCancelPrepay(1,activity, outTradeNo);
    }

    /**
     * 查询支付订单结果
     *
     * @param activity     界面引用
     * @param outTradeNo   支付订单号
     * @param prepayResult 结果回调
     */
    public static void payNativePrepayResult(Activity activity, String outTradeNo, IApiListener<UGOrderResult> prepayResult) {
        OrderApi.wechatNativePrepayResult(1,activity, outTradeNo, prepayResult);
    }
}
