/*
 * Builds and sends the order-related HTTP requests of the payment flow: Alipay and WeChat trade
 * creation (H5, app and native QR), in-app order creation and completion, trade cancellation and
 * trade status queries. Most public methods assemble parameters with ApiRequest.Builder, run
 * _execute with a method code and an Activity, and turn the JSON answer into a String or a
 * UGOrderResult/UGOrderCompleteResult for the IApiListener they were given. The /trade endpoints
 * send a token decoded from the user that SDKManager reports as logged in, so a login must have
 * happened first; the /app endpoints send the caller's accessToken as the "uid" parameter instead.
 * Request-layer failures are forwarded with their own code and message, while unparseable answers
 * are reported with code 3.
 */
package com.ug.sdk.api.impl;

import android.app.Activity;

import com.ug.sdk.UGPlatform;
import com.ug.sdk.api.ApiRequest;
import com.ug.sdk.api.IApiListener;
import com.ug.sdk.api.IResponseCallback;
import com.ug.sdk.app.GlobalConfig;
import com.ug.sdk.common.log.Log;
import com.ug.sdk.data.UGOrder;
import com.ug.sdk.data.UGOrderCompleteResult;
import com.ug.sdk.data.UGOrderResult;
import com.ug.sdk.data.UGUser;
import com.ug.sdk.service.SDKManager;
import com.ug.sdk.service.pay.UGPayManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Order API
 */
public class OrderApi {

	/**
	 * Written as the "sdk_pay_channel" value of the attach JSON built by setAttachJsonStr.
	 */
	private static final String SDK_CHANNEL_TYPE ="lmdpass";
	/**
	 * APP支付类型  字段不要修改
	 * */
	private static final String PAY_TYPE ="APP";
	/** 微信支付native支付类型    字段不要修改 */
	private static final String PAY_WC_NATIVE = "NATIVE";
	/** 支付宝native支付类型    字段不要修改 */
	private static final String PAY_ALI_NATIVE = "PAGE";
		
	/**
	 * 支付宝sdk上单 H5
	 */
	public static void AlipayH5CreateOrder(Activity act,String goodsId, 
            int goodsNum,
            String roleId, 
            String extra, String notifyUrl, 
            final IApiListener<String> listener) {
		
		// The logged-in user's token is decoded by SDKManager.decodeTokenJson and element 0 of the
		// resulting array is used as the request token; the same two steps open every /trade
		// request in this class.
		UGUser user = SDKManager.getInstance().getLoginedUser();
		String accessToken = SDKManager.getInstance().decodeTokenJson(user.getToken())[0];
		
		Log.d("UGSDK",  "http请求的用户id为： "+user.getUid());
		
		// pay_sdk "alipay" with pay_type "WAP" selects the H5 flow; app_id and use_app_id both
		// come from the same local config key, and a null notifyUrl is sent as an empty string.
		ApiRequest.Builder builder = new ApiRequest.Builder("/trade/prepay")
                .setToken(accessToken)
                .addParam("pay_sdk", "alipay")
                .addParam("pay_type", "WAP")
                .addParam("app_id", GlobalConfig.getInstance().getLocalConfig("imdpass.app.id"))
                .addParam("use_app_id", GlobalConfig.getInstance().getLocalConfig("imdpass.app.id"))
                .addParam("role_id", roleId)
                .addParam("goods_id", goodsId)
                .addParam("goods_num", goodsNum)
                .addParam("attach", extra)
                .addParam("server_notify_addr", notifyUrl==null?"":notifyUrl)
                .addParam("channel", UGPlatform.getInstance().getChannelId());
		ApiRequest apiRequest = builder.build();
		// Method code 1 is fixed here, whereas the non-H5 methods pass the caller's method value
		// through to _execute.
		apiRequest._execute(1, act, new IResponseCallback() {
			
			@Override
			public void onSuccess(JSONObject response) {
				// A null response is treated as an unparseable answer and reported with code 3;
				// returning stops the success path so the listener gets a single callback.
				if (response == null) {
		            listener.onFailed(3, "createOrder failed. response parse failed");
		            return;
		        }
				Log.d("UGSDK","支付结果： "+response.toString());
				// optString yields "" when out_trade_no is missing; the value is stored in
				// UGPayManager before the listener runs, so code reacting to onSuccess can already
				// read the paying trade number there.
				String outTradeNo = response.optString("out_trade_no");
				
				//存储支付订单号
				UGPayManager.getInstance().setPayingOutTradeNO(outTradeNo);
				
				//拿到支付二维数据
				String payData = response.optString("page_redirection_data","");
				
				Log.d("UGSDK","page_redirection_data: "+payData);
				
				// The listener receives only page_redirection_data ("" if absent), not the trade
				// number, which is reachable only through UGPayManager.
				listener.onSuccess(payData);
				
			}
			
			@Override
			public void onFailed(int errCode, String errMsg) {
				// Request-layer failures pass through with their original code and message.
				Log.d("UGSDK","Request fail code: "+errCode);
				listener.onFailed(errCode, errMsg);
			}
		});
	}

	/**
	 * 微信单独上单 H5
	 */
	public static void WechatH5CreateOrder(Activity act,String goodsId, 
            int goodsNum,
            String roleId, 
            String extra, String notifyUrl, 
            final IApiListener<String> listener) {
		
		UGUser user = SDKManager.getInstance().getLoginedUser();
		String accessToken = SDKManager.getInstance().decodeTokenJson(user.getToken())[0];
		
		Log.d("UGSDK",  "http请求的用户id为： "+user.getUid());
		
		// Same request as AlipayH5CreateOrder except pay_sdk "wechat" and pay_type
		// "thirdPay_wechatH5".
		ApiRequest.Builder builder = new ApiRequest.Builder("/trade/prepay")
                .setToken(accessToken)
                .addParam("pay_sdk", "wechat")
                .addParam("pay_type", "thirdPay_wechatH5")
                .addParam("app_id", GlobalConfig.getInstance().getLocalConfig("imdpass.app.id"))
                .addParam("use_app_id", GlobalConfig.getInstance().getLocalConfig("imdpass.app.id"))
                .addParam("role_id", roleId)
                .addParam("goods_id", goodsId)
                .addParam("goods_num", goodsNum)
                .addParam("attach", extra)
                .addParam("server_notify_addr", notifyUrl==null?"":notifyUrl)
                .addParam("channel", UGPlatform.getInstance().getChannelId());
		ApiRequest apiRequest = builder.build();
		apiRequest._execute(1, act, new IResponseCallback() {
			
			@Override
			public void onSuccess(JSONObject response) {
				if (response == null) {
		            listener.onFailed(3, "createOrder failed. response parse failed");
		            return;
		        }
				Log.d("UGSDK","支付结果： "+response.toString());
				String outTradeNo = response.optString("out_trade_no");
				
				//存储支付订单号
				UGPayManager.getInstance().setPayingOutTradeNO(outTradeNo);
				
				//拿到支付二维数据
				JSONObject third_pay_method = response.optJSONObject("third_pay_method");
				// Unlike the Alipay H5 flow, the redirect address is read from jump_url inside the
				// nested third_pay_method object rather than from a top-level field.
				String payData = third_pay_method.optString("jump_url");
				
				Log.d("UGSDK","page_redirection_data: "+payData);
				
				listener.onSuccess(payData);
				
			}
			
			@Override
			public void onFailed(int errCode, String errMsg) {
				Log.d("UGSDK","Request fail code: "+errCode);
				listener.onFailed(errCode, errMsg);
			}
		});
	}
	
    /**
     * Creates an in-app purchase order on /app/iap/order/create from a UGOrder; the accessToken
     * argument is sent as "uid", and numeric order fields are turned into strings by concatenation
     * with "".
     */
    public static void createOrder(int method,
            Activity activity,
            UGOrder mOrder,
            String accessToken,
            String mediaId,
            String channelId,
            final IApiListener<UGOrderResult> listener) {
        final String url = "/app/iap/order/create";
        ApiRequest.Builder builder = new ApiRequest.Builder(url)
                .addParam("uid", accessToken)
                .addParam("channelID", channelId)
				.addParam("deviceID", mediaId)
				.addParam("payType", ""+mOrder.getPayType())
                .addParam("orderType", ""+mOrder.getOrderType())
                .addParam("cpOrderID", mOrder.getCpOrderID())
                .addParam("extra", mOrder.getExtra())
                .addParam("payNotifyUrl", mOrder.getPayNotifyUrl())
                .addParam("price", ""+mOrder.getPrice())
                .addParam("currency", mOrder.getCurrency())
                .addParam("productType", ""+mOrder.getProductType())
                .addParam("productID", mOrder.getProductID())
                .addParam("productName", mOrder.getProductName())
                .addParam("productDesc", mOrder.getProductDesc())
				.addParam("roleID", mOrder.getRoleID())
				.addParam("roleName", mOrder.getRoleName())
				.addParam("roleLevel", mOrder.getRoleLevel())
				.addParam("serverID", mOrder.getServerID())
				.addParam("serverName", mOrder.getServerName())
				.addParam("vip", mOrder.getVip());
        // The caller's method code is passed through unchanged to _execute.
        builder.build()._execute(method, activity, new IResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
				try {
					// The server wraps the order under "data"; without it the listener gets code 3
					// and no result.
					final JSONObject data = response.optJSONObject("data");
					if (data == null) {
						listener.onFailed(3, "createOrder failed. response parse failed");
						return;
					}

					UGOrderResult mOrderResult = new UGOrderResult();
					// getString throws JSONException when orderID, productID or realProductID is
					// missing, which lands in the catch below, so the listener never receives a
					// partly filled result.
					mOrderResult.setOrderID(data.getString("orderID"));
					mOrderResult.setProductID(data.getString("productID"));
					mOrderResult.setRealProductID(data.getString("realProductID"));

					listener.onSuccess(mOrderResult);
				} catch (JSONException e) {
					// Both missing data and malformed fields end with the same code 3 and message,
					// so a listener cannot tell them apart.
					Log.e("UGSDK", "createOrder failed. response parse failed with exception.", e);
					listener.onFailed(3, "createOrder failed. response parse failed");
				}
            }
            
            @Override
			public void onFailed(int errCode, String errMsg) {
				Log.d("UGSDK","Request fail code: "+errCode);
				listener.onFailed(errCode, errMsg);
			}
        });

	}

	/**
	 * Sends the same order fields as createOrder, in a different order, to the Alipay order
	 * endpoint, and expects a nested aliyunResponse in the answer.
	 */
	public static void alipayCreateOrder(int method,
									 Activity activity,
									 UGOrder mOrder,
									 String accessToken,
									 String mediaId,
									 String channelId,
									 final IApiListener<UGOrderResult> listener) {
		final String url = "/app/domestic/aliyun/order/create";
		ApiRequest.Builder builder = new ApiRequest.Builder(url)
				.addParam("uid", accessToken)
				.addParam("roleID", mOrder.getRoleID())
				.addParam("channelID", channelId)
				.addParam("deviceID", mediaId)
				.addParam("payType", ""+mOrder.getPayType())
				.addParam("orderType", ""+mOrder.getOrderType())
				.addParam("cpOrderID", mOrder.getCpOrderID())
				.addParam("extra", mOrder.getExtra())
				.addParam("payNotifyUrl", mOrder.getPayNotifyUrl())
				.addParam("price", ""+mOrder.getPrice())
				.addParam("currency", mOrder.getCurrency())
				.addParam("productType", ""+mOrder.getProductType())
				.addParam("productID", mOrder.getProductID())
				.addParam("productName", mOrder.getProductName())
				.addParam("productDesc", mOrder.getProductDesc())
				.addParam("roleName", mOrder.getRoleName())
				.addParam("roleLevel", mOrder.getRoleLevel())
				.addParam("serverID", mOrder.getServerID())
				.addParam("serverName", mOrder.getServerName())
				.addParam("vip", mOrder.getVip());
		builder.build()._execute(method, activity, new IResponseCallback() {
			@Override
			public void onSuccess(JSONObject response) {
				try {
					final JSONObject data = response.optJSONObject("data");
					if (data == null) {
						listener.onFailed(3, "createOrder failed. response parse failed");
						return;
					}
					UGOrderResult mOrderResult = new UGOrderResult();
					mOrderResult.setOrderID(data.getString("orderID"));
					mOrderResult.setProductID(data.getString("productID"));
					mOrderResult.setRealProductID(data.getString("realProductID"));
					// data.aliyunResponse and its trade_no are required; if either is missing a
					// JSONException is thrown and the listener gets code 3. trade_no becomes the
					// result's order info.
					final JSONObject aliyunResponse = data.getJSONObject("aliyunResponse");
					Log.d("UGSDK","aliyunResponse: "+aliyunResponse.toString());
					mOrderResult.setOrderInfo(aliyunResponse.getString("trade_no"));
					Log.d("UGSDK","trade_no: "+aliyunResponse.getString("trade_no"));

					listener.onSuccess(mOrderResult);
				} catch (JSONException e) {
					Log.e("UGSDK", "createOrder failed. response parse failed with exception.", e);
					listener.onFailed(3, "createOrder failed. response parse failed");
				}
			}
			
			@Override
			public void onFailed(int errCode, String errMsg) {
				Log.d("UGSDK","Request fail code: "+errCode);
				listener.onFailed(errCode, errMsg);
			}
		});

	}

	/**
	 * The accessToken, mediaId and channelId arguments are not read; the request uses the
	 * logged-in user's decoded token and sends pay_type "APP" with goods_num fixed at 1 and the
	 * product ID as goods_id.
	 */
	public static void alipayAPPCreateOrder(int method,
									 Activity activity,
									 UGOrder mOrder,
									 String accessToken,
									 String mediaId,
									 String channelId,
									 final IApiListener<UGOrderResult> listener) {

		UGUser user = SDKManager.getInstance().getLoginedUser();
		String userAccessToken = SDKManager.getInstance().decodeTokenJson(user.getToken())[0];

		Log.d("UGSDK",  "http请求的用户id为： "+user.getUid());

		ApiRequest.Builder builder = new ApiRequest.Builder("/trade/prepay")
				.setToken(userAccessToken)
				.addParam("pay_sdk", "alipay")
				.addParam("pay_type", PAY_TYPE)
				.addParam("app_id", GlobalConfig.getInstance().getLocalConfig("imdpass.app.id"))
				.addParam("use_app_id", GlobalConfig.getInstance().getLocalConfig("imdpass.app.id"))
				.addParam("role_id", mOrder.getRoleID())
				.addParam("goods_id", mOrder.getProductID())
				.addParam("goods_num", 1)
				.addParam("attach", mOrder.getExtra())
				.addParam("channel", UGPlatform.getInstance().getChannelId())
				.addParam("server_notify_addr", mOrder.getPayNotifyUrl()!=null?mOrder.getPayNotifyUrl():"");
		ApiRequest apiRequest = builder.build();
		apiRequest._execute(method, activity, new IResponseCallback() {
			@Override
			public void onSuccess(JSONObject response) {
				// No data wrapper here: the /trade/prepay answer is read at the top level.
				try {
					if (response == null) {
						listener.onFailed(3, "createOrder failed. response parse failed");
						return;
					}
					Log.d("UGSDK","支付结果： "+response.toString());

					UGOrderResult mOrderResult = new UGOrderResult();

					// The trade number goes into the result rather than into UGPayManager, unlike
					// the H5 flows; a missing out_trade_no becomes "" while a missing order_str
					// throws and ends in code 3.
					String outTradeNo = response.optString("out_trade_no");
					mOrderResult.setOutTradeNo(outTradeNo);
					Log.d("UGSDK","订单单号  =>  "+ outTradeNo);
					mOrderResult.setOrderInfo(response.getString("order_str"));
					Log.d("UGSDK","trade_no: "+response.getString("order_str"));

					listener.onSuccess(mOrderResult);
				} catch (JSONException e) {
					Log.e("UGSDK", "createOrder failed. response parse failed with exception.", e);
					listener.onFailed(3, "createOrder failed. response parse failed");
				}
			}

			@Override
			public void onFailed(int errCode, String errMsg) {
				Log.d("UGSDK","Request fail code: "+errCode);
				listener.onFailed(errCode, errMsg);
			}
		});

	}

	/**
	 * Same order fields as createOrder sent to the WeChat order endpoint; the answer must carry
	 * data.wechatResponse.
	 */
	public static void wechatPayCreateOrder(int method,
									 Activity activity,
									 UGOrder mOrder,
									 String accessToken,
									 String mediaId,
									 String channelId,
									 final IApiListener<UGOrderResult> listener) {
		final String url = "/app/domestic/wechat/order/create";
		ApiRequest.Builder builder = new ApiRequest.Builder(url)
				.addParam("uid", accessToken)
				.addParam("channelID", channelId)
				.addParam("deviceID", mediaId)
				.addParam("payType", ""+mOrder.getPayType())
				.addParam("orderType", ""+mOrder.getOrderType())
				.addParam("cpOrderID", mOrder.getCpOrderID())
				.addParam("extra", mOrder.getExtra())
				.addParam("payNotifyUrl", mOrder.getPayNotifyUrl())
				.addParam("price", ""+mOrder.getPrice())
				.addParam("currency", mOrder.getCurrency())
				.addParam("productType", ""+mOrder.getProductType())
				.addParam("productID", mOrder.getProductID())
				.addParam("productName", mOrder.getProductName())
				.addParam("productDesc", mOrder.getProductDesc())
				.addParam("roleID", mOrder.getRoleID())
				.addParam("roleName", mOrder.getRoleName())
				.addParam("roleLevel", mOrder.getRoleLevel())
				.addParam("serverID", mOrder.getServerID())
				.addParam("serverName", mOrder.getServerName())
				.addParam("vip", mOrder.getVip());
		builder.build()._execute(method, activity, new IResponseCallback() {
			@Override
			public void onSuccess(JSONObject response) {
				try {
					final JSONObject data = response.optJSONObject("data");
					if (data == null) {
						listener.onFailed(3, "createOrder failed. response parse failed");
						return;
					}
					UGOrderResult mOrderResult = new UGOrderResult();
					mOrderResult.setOrderID(data.getString("orderID"));
					mOrderResult.setProductID(data.getString("productID"));
					mOrderResult.setRealProductID(data.getString("realProductID"));
					// The whole wechatResponse object is serialized into order info, so the
					// receiver gets the raw JSON text rather than a single field.
					final JSONObject wechatResponse = data.getJSONObject("wechatResponse");
					Log.d("UGSDK","wechatResponse: "+wechatResponse.toString());
					mOrderResult.setOrderInfo(wechatResponse.toString());

					listener.onSuccess(mOrderResult);
				} catch (JSONException e) {
					Log.e("UGSDK", "createOrder failed. response parse failed with exception.", e);
					listener.onFailed(3, "createOrder failed. response parse failed");
				}
			}

			@Override
			public void onFailed(int errCode, String errMsg) {
				Log.d("UGSDK","Request fail code: "+errCode);
				listener.onFailed(errCode, errMsg);
			}
		});

	}

	/**
	 * The accessToken, mediaId and channelId arguments are not read; the prepay request uses the
	 * logged-in user's token and may alter use_app_id for a mask package.
	 */
	public static void wechatAPPPayCreateOrder(int method,
											 Activity activity,
											 UGOrder mOrder,
											 String accessToken,
											 String mediaId,
											 String channelId,
											 final IApiListener<UGOrderResult> listener) {

		// mask官包
		boolean isMaskPackage = GlobalConfig.getInstance().getLocalConfig("mask.package")!=null && GlobalConfig.getInstance().getLocalConfig("mask.package").equals("true");
		// isMaskPackage is true only when the "mask.package" config value equals the exact string
		// "true"; any other value, including null, keeps the plain app id.
		UGUser user = SDKManager.getInstance().getLoginedUser();
		String userAccessToken = SDKManager.getInstance().decodeTokenJson(user.getToken())[0];

		// For a mask package use_app_id becomes app id + "." + last package segment, e.g. app id
		// "abc" and package "com.example.game" give "abc.game"; app_id itself stays unchanged.
		ApiRequest.Builder builder = new ApiRequest.Builder("/trade/prepay")
				.setToken(userAccessToken)
				.addParam("pay_sdk", "wechat")
				.addParam("pay_type", PAY_TYPE)
				.addParam("app_id", GlobalConfig.getInstance().getLocalConfig("imdpass.app.id"))
				.addParam("use_app_id", isMaskPackage?GlobalConfig.getInstance().getLocalConfig("imdpass.app.id")+"."+ getLastSegmentOfPackageName(activity):GlobalConfig.getInstance().getLocalConfig("imdpass.app.id"))
				.addParam("role_id", mOrder.getRoleID())
				.addParam("goods_id", mOrder.getProductID())
				.addParam("goods_num", 1)
				.addParam("attach", mOrder.getExtra())
				.addParam("channel", UGPlatform.getInstance().getChannelId())
				.addParam("server_notify_addr", mOrder.getPayNotifyUrl()!=null?mOrder.getPayNotifyUrl():"");
		ApiRequest apiRequest = builder.build();

		apiRequest._execute(method, activity, new IResponseCallback() {
			@Override
			public void onSuccess(JSONObject response) {
				if (response == null) {
					listener.onFailed(3, "createOrder failed. response parse failed");
					return;
				}
				// Only opt* reads and toString are used, so nothing here can throw JSONException
				// and no try block is needed; the full response text is handed over as order info.
				UGOrderResult mOrderResult = new UGOrderResult();
				String outTradeNo = response.optString("out_trade_no");
				mOrderResult.setOutTradeNo(outTradeNo);
				Log.d("UGSDK","订单单号  =>  "+ outTradeNo);
				mOrderResult.setOrderInfo(response.toString());
				listener.onSuccess(mOrderResult);
			}

			@Override
			public void onFailed(int errCode, String errMsg) {
				Log.d("UGSDK","Request fail code: "+errCode);
				listener.onFailed(errCode, errMsg);
			}
		});

	}

    /**
     * Completes an in-app order through /app/iap/order/complete/google, sending the order,
     * product, platform order ID and purchase token, and returns the server's checkState.
     */
    public static void completeOrder(int method,
            Activity activity,
            String accessToken,
            String orderID,
            String realProductID,
            String platformOrderID,
            String purchaseToken,
            final IApiListener<UGOrderCompleteResult> listener) {
        final String url = "/app/iap/order/complete/google";
        new ApiRequest.Builder(url)
                .addParam("uid", accessToken)
                .addParam("orderID", orderID)
                .addParam("realProductID", realProductID)
				.addParam("purchaseToken", purchaseToken)
                .addParam("platformOrderID", platformOrderID)
                .build()._execute(method, activity, new IResponseCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        try {
                            JSONObject data = response.optJSONObject("data");
                            if (data == null) {
                                listener.onFailed(3, "completeOrder failed. response parse failed");
                                return;
                            }

                            UGOrderCompleteResult result = new UGOrderCompleteResult();
                            // getInt throws JSONException when checkState is missing or not
                            // numeric, which ends in code 3 below.
                            result.setCheckState(data.getInt("checkState"));

                            listener.onSuccess(result);
                        } catch (JSONException e) {
                            Log.e("UGSDK", "completeOrder failed. response parse failed with exception.", e);
                            listener.onFailed(3, "createOrder failed. response parse failed");
                        }
                    }

                    @Override
                    public void onFailed(int errCode, String errMsg) {
						// Failures are forwarded without the logging the other callbacks do.
						listener.onFailed(errCode, errMsg);
                    }

                });
    }

	public static void completeMyCardOrder(final int method, final Activity activity,
			final String orderID, final IApiListener<UGOrderCompleteResult> listener) {

	}

	/**
	 * 设置json发送参数
	 * @param orderId   游戏订单信息
	 * @return        字符串
	 */
	private static String setAttachJsonStr(String orderId){
		// A null orderId gives "" without building any JSON. Otherwise orderId "A1" yields an
		// object with game_order_id "A1" and sdk_pay_channel set to SDK_CHANNEL_TYPE; a
		// JSONException also gives "".
		if(orderId==null)
			return "";
		JSONObject attach = new JSONObject();
		try {
			attach.put("game_order_id",orderId);//订单号
			attach.put("sdk_pay_channel",SDK_CHANNEL_TYPE);
			return attach.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 创建sdk预支付接口
	 * @param isWeChatPay 是否是微信支付
	 * @param listener 回调
	 */
	public static void payNativeCreatePrepay(final int method, final Activity activity,String payChannel,
			final boolean isWeChatPay, UGOrder mOrder,
			final IApiListener<UGOrderResult> listener) {

		// Creates a native (QR) prepay trade: payChannel is sent as pay_sdk as given, and
		// isWeChatPay picks pay_type NATIVE or PAGE.
		UGUser user = SDKManager.getInstance().getLoginedUser();
		String accessToken = SDKManager.getInstance().decodeTokenJson(user.getToken())[0];
		
		Log.d("UGSDK", "http请求的用户id为： "+user.getUid());
		ApiRequest.Builder builder = new ApiRequest.Builder("/trade/prepay")
		.setToken(accessToken)
		.addParam("app_id", GlobalConfig.getInstance().getLocalConfig("imdpass.app.id"))
		.addParam("use_app_id", GlobalConfig.getInstance().getLocalConfig("imdpass.app.id"))
		.addParam("pay_sdk", payChannel)
		.addParam("pay_type", isWeChatPay?PAY_WC_NATIVE:PAY_ALI_NATIVE)
		.addParam("role_id", mOrder.getRoleID())
		.addParam("attach", mOrder.getExtra())
		.addParam("goods_id", mOrder.getProductID())
		.addParam("goods_num", 1)
		.addParam("channel", UGPlatform.getInstance().getChannelId())
		.addParam("server_notify_addr", mOrder.getPayNotifyUrl()!=null?mOrder.getPayNotifyUrl():"");
		ApiRequest apiRequest = builder.build();

		apiRequest._execute(method, activity, new IResponseCallback() {
			
			@Override
			public void onSuccess(JSONObject response) {
				String outTradeNo = response.optString("out_trade_no");
				// The same flag picks which answer field holds the pay data: code_url for WeChat,
				// page_redirection_data otherwise; either ends up in the result's codeUrl, and a
				// missing field gives "".
				String payData = response.optString(isWeChatPay?"code_url":"page_redirection_data");
				UGOrderResult mOrderResult = new UGOrderResult();
				mOrderResult.setCodeUrl(payData);
				mOrderResult.setOutTradeNo(outTradeNo);
				// The listener is notified before the trade number is logged, so any log line
				// appears after the listener's own work.
				listener.onSuccess(mOrderResult);
				Log.d("UGSDK","订单单号  =>  "+ outTradeNo);
			}
			
			@Override
			public void onFailed(int errCode, String errMsg) {
				Log.d("UGSDK","Request fail code: "+errCode);
				listener.onFailed(errCode, errMsg);
			}
		});
		
	}
	
	public static void wechatNativeCancelPrepay(final int method, final Activity activity,
			final String outTradeNo) {

		// Cancels a trade by out_trade_no; no listener is taken, so the outcome is reported only
		// through UGPayManager.
		UGUser user = SDKManager.getInstance().getLoginedUser();
		String accessToken = SDKManager.getInstance().decodeTokenJson(user.getToken())[0];
		
		Log.d("UGSDK", "http请求的用户id为： "+user.getUid());
		ApiRequest.Builder builder = new ApiRequest.Builder("/trade/cancel")
		.setToken(accessToken)
		.addParam("app_id", GlobalConfig.getInstance().getLocalConfig("imdpass.app.id"))
		.addParam("use_app_id", GlobalConfig.getInstance().getLocalConfig("imdpass.app.id"))
		.addParam("out_trade_no", outTradeNo);
		ApiRequest apiRequest = builder.build();

		apiRequest._execute(method, activity,new IResponseCallback() {

			@Override
			public void onSuccess(JSONObject response) {
				// A successful cancel is still delivered as onPayFailed with code -1, ending the
				// pay flow with the "cancelled" message.
				UGPayManager.getInstance().onPayFailed(-1, "取消订单成功");
			}

			@Override
			public void onFailed(int errCode, String errMsg) {
				// A failed cancel also ends the pay flow through onPayFailed with code -1, only
				// the message differs; the server's code and message are only logged.
				UGPayManager.getInstance().onPayFailed(-1, "取消订单失败");
				Log.d("UGSDK","Request fail code: "+errCode+"   msg:"+errMsg);
			}
		});
		
	}
	
	/**
	 * Queries /trade/result for a trade number and returns its status in a UGOrderResult.
	 */
	public static void wechatNativePrepayResult(final int method, final Activity activity,
			final String outTradeNo,final IApiListener<UGOrderResult> listener) {

		UGUser user = SDKManager.getInstance().getLoginedUser();
		String accessToken = SDKManager.getInstance().decodeTokenJson(user.getToken())[0];
		
		Log.d("UGSDK", "http请求的用户id为： "+user.getUid());
		
		ApiRequest.Builder builder = new ApiRequest.Builder("/trade/result")
		.setToken(accessToken)
		.addParam("app_id", GlobalConfig.getInstance().getLocalConfig("imdpass.app.id"))
		.addParam("use_app_id", GlobalConfig.getInstance().getLocalConfig("imdpass.app.id"))
		.addParam("out_trade_no", outTradeNo);
		ApiRequest apiRequest = builder.build();
		apiRequest._execute(method, activity, new IResponseCallback() {
			
			@Override
			public void onSuccess(JSONObject response) {

				// optInt yields 0 when status is missing, so an absent status and a server status
				// of 0 look the same to the listener; the value is passed on without
				// interpretation.
				int status = response.optInt("status");
				UGOrderResult mOrderResult = new UGOrderResult();
				mOrderResult.setOutTradeNoStatus(status);
				listener.onSuccess(mOrderResult);

			}
			
			@Override
			public void onFailed(int errCode, String errMsg) {
				Log.d("UGSDK","Request fail code: "+errCode);
				listener.onFailed(errCode, errMsg);
			}
		});
		
	}

	
	/**
	 * Sends the same /trade/result query as wechatNativePrepayResult, with trade_id as
	 * out_trade_no, but without logging the user id.
	 */
	public static void checkOrderStatus(final int method, final Activity activity, final String trade_id, final IApiListener<UGOrderResult> listener) {
		
		UGUser user = SDKManager.getInstance().getLoginedUser();
		String accessToken = SDKManager.getInstance().decodeTokenJson(user.getToken())[0];
				
		ApiRequest.Builder builder = new ApiRequest.Builder("/trade/result")
		.setToken(accessToken)
		.addParam("app_id", GlobalConfig.getInstance().getLocalConfig("imdpass.app.id"))
		.addParam("use_app_id", GlobalConfig.getInstance().getLocalConfig("imdpass.app.id"))
		.addParam("out_trade_no", trade_id);
		ApiRequest apiRequest = builder.build();

		apiRequest._execute(method, activity,new IResponseCallback() {

			@Override
			public void onSuccess(JSONObject response) {
				// Status 0 is also what a missing field produces, as in wechatNativePrepayResult.
				int status = response.optInt("status");
				UGOrderResult mOrderResult = new UGOrderResult();
				mOrderResult.setOutTradeNoStatus(status);
				listener.onSuccess(mOrderResult);

			}

			@Override
			public void onFailed(int errCode, String errMsg) {
				Log.d("UGSDK","Request fail code: "+errCode);
				listener.onFailed(errCode, errMsg);
			}
		});

	}

	/**
	 * Returns the part of the Activity's package name after the last dot, e.g. "com.example.game"
	 * gives "game"; a name with no dot is returned whole.
	 */
	public static String getLastSegmentOfPackageName(Activity requestActivity) {

		// The dot is escaped because split takes a regular expression; an unescaped "." would
		// match every character and leave no segments.
		String packageName = requestActivity.getPackageName(); // 你的包名

		// 拆分包名为段
		String[] segments = packageName.split("\\.");

		// 获取最后一个段
		return segments[segments.length - 1];
	}

	
}
