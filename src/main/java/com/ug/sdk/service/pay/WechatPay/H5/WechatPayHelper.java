package com.ug.sdk.service.pay.WechatPay.H5;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.net.URL;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class WechatPayHelper
{
    public static enum TradeStatus{
        /**
         * 等待支付
         */
        NOTPAY,
        /**
         * 成功
         */
        SUCCESS,

        /**
         * 普通页面
         */
        None,
    }

    private static final String TAG = "WechatPayHelper";

    /**
     * Takes the bodyData query parameter, URL-decodes it and reads trade_status from the resulting
     * JSON. For example, bodyData=%7B%22trade_status%22%3A%22SUCCESS%22%7D decodes to
     * {"trade_status":"SUCCESS"} and yields SUCCESS. Returns null when there is no query or no
     * bodyData, and throws on a malformed URL or JSON or a missing key.
     */
    public static String parseTradeStatus(String url) throws Exception{
        // 1. 提取query
        URL u = new URL(url);
        String query = u.getQuery();
        if (query == null) return null;

        // 2. 提取 bodyData 参数（URL 编码的 JSON）
        Map<String, String> params = splitQuery(query);
        String bodyData = params.get("bodyData");
        if (bodyData == null) return null;

        // 3. URL 解码得到 JSON 字符串
        String jsonStr = URLDecoder.decode(bodyData, "UTF-8");


        // 4. 解析 JSON
        JSONObject json = new JSONObject(jsonStr);
        return json.getString("trade_status");
    }

    /**
     * Values stay encoded. A pair without '=' keeps the whole pair as its key with a null value,
     * and a repeated key keeps its last value; for example, a=1&b gives a→1 and b→null.
     */
    private static Map<String, String> splitQuery(String query) {
        Map<String, String> map = new LinkedHashMap<>();
        for (String pair : query.split("&")) {
            int idx = pair.indexOf('=');
            String key = idx > 0 ? pair.substring(0, idx) : pair;
            String val = idx > 0 ? pair.substring(idx + 1) : null;
            map.put(key, val);
        }
        return map;
    }

    /**判断微信的状态
     * @param url
     */
       public static TradeStatus HandleWechatTradeStatus(String url){

        try
        {
            String status =  parseTradeStatus(url);
            // A null from parseTradeStatus makes trim throw, and like any other failure it ends in
            // the catch and yields None.
            status = status.trim();
            if(status.equals("SUCCESS")){
                return TradeStatus.SUCCESS;
            }
            else if(status.equals("NOTPAY")){
                return TradeStatus.NOTPAY;
            }
        }
     catch (Exception ex){

     }
        return TradeStatus.None;
}

    /**
     * 在 WebView 里加载微信支付 URL 时，用这个函数处理
     * @param activity 上下文
     * @param url      微信返回的 WebView URL
     */
    public static boolean handleWechatPayUrl(Context activity, String url) {
        try {
            if (TextUtils.isEmpty(url)) return false;

            // 检查微信是否安装
            if (!isWechatInstalled(activity)) {
              return false;
            }

            // Only this scheme is launched, and NEW_TASK is added because the context need not be
            // an Activity.
            if (url.startsWith("weixin://wap/pay")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
                return  true;
            }
        } catch (Exception e) {
            // 忽略异常
        }

        return  false;
    }

    /**
     * Any exception from the package lookup, including not found, counts as not installed.
     */
    private static boolean isWechatInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
