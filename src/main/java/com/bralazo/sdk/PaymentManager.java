/*
 * Tracks every order from start to end in one static LinkedHashMap, and every read or write of it
 * holds the map's lock. The plain flow builds a channel_response payload and hands it to
 * IPaymentProvider.Payment; the receipt flow lets the provider buy, stores the receipt it returns,
 * then asks it to verify. Both remove the order on success or on a non-cancel error; a cancel code
 * leaves it for Cancel, and a failed verification leaves it with its receipt for
 * QueryUncompleteOrder.
 */
package com.bralazo.sdk;

import android.app.Activity;

import com.bralazo.common.callback.IJavaCallback;
import com.bralazo.common.callback.IJavaCallbackParm;
import com.bralazo.common.data.PayData;
import com.bralazo.common.funcInterface.IPaymentProvider;
import com.bralazo.common.funcInterface.IPaymentVerifyReceiptProvider;
import com.bralazo.common.log.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Drives the IPaymentProvider and IPaymentVerifyReceiptProvider flows. Every started order is
 * uncompleted until it finishes, fails or is cancelled; a receipt-flow order whose receipt could
 * not be verified stays uncompleted with its receipt, and QueryUncompleteOrder verifies it again.
 */
public class PaymentManager {

    /**
     * 用户取消支付（LMDSDK 收到此码时先调用 Cancel）
     */
    public static final int CODE_PAY_CANCEL = 4001;

    /**
     * Uncompleted orders, in start order, with their receipt (null while still paying).
     */
    private static final Map<PayData, JSONObject> uncompleteOrders = new LinkedHashMap<>();

    /**
     * GetChannelParams runs first (the channel may fill in payData, such as pay_sdk), then Payment
     * gets {"channel_response": {goods_id, goods_name, total_price, role_id, attach, pay_sdk,
     * server_notify_addr, plus every channel param}}.
     */
    public static void Payment(Activity activity, final PayData payData, IPaymentProvider provider, final IJavaCallback callback) {
        // Runs before the payload is built, so values the channel writes into payData are picked
        // up below.
        JSONObject channelParams = provider.GetChannelParams(activity, payData);
        JSONObject json = new JSONObject();
        try {
            JSONObject response = new JSONObject();
            response.put("goods_id", payData.goods_id);
            response.put("goods_name", payData.goods_name);
            response.put("total_price", payData.total_price);
            response.put("role_id", payData.role_id);
            response.put("attach", payData.attach);
            response.put("pay_sdk", payData.pay_sdk);
            response.put("server_notify_addr", payData.serverNotifyAddr);
            // Channel params are copied last, so a key such as pay_sdk among them replaces the
            // value taken from payData.
            if (channelParams != null) {
                Iterator<String> keys = channelParams.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    response.put(key, channelParams.opt(key));
                }
            }
            json.put("channel_response", response);
        } catch (JSONException e) {
            Log.e("LMDSDK", "Payment params failed. " + e);
            // Reported as -1 before addOrder, so a payload that fails to build never leaves an
            // uncompleted order.
            callback.Error(-1, "支付参数错误");
            return;
        }
        // Recorded with a null receipt, which QueryUncompleteOrder reads as still paying.
        addOrder(payData, null);
        Log.d("LMDSDK", "Payment " + json);
        provider.Payment(activity, json, new IJavaCallback() {
            @Override
            public void Finish() {
                removeOrder(payData);
                callback.Finish();
            }

            @Override
            public void Error(int code, String message) {
                // A cancelled order is dropped by Cancel, which LMDSDK runs for this code.
                if (code != CODE_PAY_CANCEL) {
                    removeOrder(payData);
                }
                callback.Error(code, message);
            }
        });
    }

    /**
     * The provider buys and hands back a receipt, then verifies it. A receipt that fails to
     * verify is kept for QueryUncompleteOrder.
     */
    public static void PaymentVerifyReceipt(final Activity activity, final PayData payData,
                                            final IPaymentVerifyReceiptProvider provider, final IJavaCallback callback) {
        // Recorded before the purchase starts; the second addOrder below replaces the null with
        // the receipt.
        addOrder(payData, null);
        provider.Payment(activity, payData, new IJavaCallbackParm<JSONObject>() {
            @Override
            public void Finish(JSONObject receipt) {
                addOrder(payData, receipt);
                provider.VerifyReceipt(activity, receipt, new IJavaCallback() {
                    @Override
                    public void Finish() {
                        removeOrder(payData);
                        callback.Finish();
                    }

                    @Override
                    public void Error(int code, String message) {
                        // The order stays in the map with its receipt; the game still gets the
                        // error.
                        Log.w("LMDSDK", "Verify receipt failed, kept for retry. code=" + code + " message=" + message);
                        callback.Error(code, message);
                    }
                });
            }

            @Override
            public void Error(int code, String message) {
                // Same cancel rule as Payment: a CODE_PAY_CANCEL order waits for Cancel.
                if (code != CODE_PAY_CANCEL) {
                    removeOrder(payData);
                }
                callback.Error(code, message);
            }
        });
    }

    /**
     * The user cancelled: the order is no longer uncompleted.
     */
    public static void Cancel(Activity activity, PayData payData) {
        // Returns false when the order already finished or failed, so a late Cancel only skips the
        // log line.
        if (removeOrder(payData)) {
            Log.d("LMDSDK", "Pay canceled. goods_id=" + payData.goods_id);
        }
    }

    /**
     * Verifies again every kept receipt through the IPaymentVerifyReceiptProvider; a verified one
     * is completed. Results are logged.
     */
    public static void QueryUncompleteOrder(Activity activity) {
        ArrayList<Map.Entry<PayData, JSONObject>> orders;
        synchronized (uncompleteOrders) {
            // A copy is iterated so Finish callbacks can call removeOrder without changing the map
            // under the loop.
            orders = new ArrayList<>(uncompleteOrders.entrySet());
        }
        Log.d("LMDSDK", "Query uncomplete order. count=" + orders.size());
        IPaymentVerifyReceiptProvider provider = LMDSDK.GetEntity(IPaymentVerifyReceiptProvider.class);
        for (Map.Entry<PayData, JSONObject> order : orders) {
            final PayData payData = order.getKey();
            JSONObject receipt = order.getValue();
            // Orders without a receipt, or all orders when no verify entity exists, are skipped
            // and stay uncompleted.
            if (receipt == null || provider == null) {
                Log.d("LMDSDK", "Uncomplete order still paying. goods_id=" + payData.goods_id);
                continue;
            }
            provider.VerifyReceipt(activity, receipt, new IJavaCallback() {
                @Override
                public void Finish() {
                    removeOrder(payData);
                    Log.d("LMDSDK", "Uncomplete order completed. goods_id=" + payData.goods_id);
                }

                @Override
                public void Error(int code, String message) {
                    // A failed retry keeps the order, so the next query tries it again.
                    Log.w("LMDSDK", "Uncomplete order verify failed. goods_id=" + payData.goods_id + " code=" + code + " message=" + message);
                }
            });
        }
    }

    private static void addOrder(PayData payData, JSONObject receipt) {
        synchronized (uncompleteOrders) {
            uncompleteOrders.put(payData, receipt);
        }
    }

    private static boolean removeOrder(PayData payData) {
        synchronized (uncompleteOrders) {
            // Checking containsKey first tells the caller whether this call removed the order; a
            // key mapped to a null receipt still counts as present.
            if (!uncompleteOrders.containsKey(payData)) {
                return false;
            }
            uncompleteOrders.remove(payData);
            return true;
        }
    }
}
