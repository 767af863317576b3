/*
 * Sends one startup request per reqCY call to a fixed HTTPS endpoint, with a timestamp, channel,
 * device and network details as URL query parameters. reqCY asks OAIDMngr for the OAID and does
 * all its work inside that callback. The callback fills a parameter map, then hands a task to a
 * two-thread pool, which looks up the public IP, builds the URL and calls DoReqCY to send a GET.
 * The pool is created together with the singleton on the first getInstance call.
 */
package com.ug.sdk.tmp;

import android.app.Activity;

import com.ug.sdk.app.GlobalConfig;
import com.ug.sdk.common.http.utils.HttpUtils;
import com.ug.sdk.common.log.Log;
import com.ug.sdk.common.utils.DeviceUtils;
import com.ug.sdk.common.utils.GUtils;
import com.ug.sdk.common.utils.IpUtils;
import com.ug.sdk.tmp.oaid.OAIDCallback;

import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ReqCY {


    private static ReqCY instance;
    /**
     * Shared by every request and set only in getInstance, so this class must always be reached
     * through getInstance.
     */
    private ExecutorService executor;
    private static String SDKStart = "";

    public static ReqCY getInstance() {
        if (instance == null) {
            instance = new ReqCY();
            instance.executor = Executors.newFixedThreadPool(2);
        }
        return instance;
    }
    public void reqCY(final Activity context){
        //time
        SimpleDateFormat formatter= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Captured before the OAID lookup, so the time parameter records when reqCY was called,
        // not when the callback ran.
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        OAIDMngr.getInstance().getOAID(context, new OAIDCallback() {
            @Override
            public void onIdsValid(boolean support, boolean isLimited, String OAID, String VAID, String AAID) {
                String oaid = OAID;
                // The OAID is sent only when it is supported and not limited; otherwise an empty
                // string takes its place.
                if(support&&!isLimited){
                    Log.e("FHY","oaid===："+oaid+";vaid==:"+VAID);
                }else{
                    oaid = "";
                }
                // HashMap accepts the null values put for operators and version; how they appear
                // in the query depends on HttpUtils.format.
                final Map<String,String> arg = new HashMap<>();
                arg.put("appkey", "YOUR_APP_KEY");
                arg.put("time", formatter.format(curDate) );
                arg.put("deviceid", DeviceUtils.getDeviceID(context));
                arg.put("gamechannel", GlobalConfig.getInstance().getLocalConfig("ug.sdk.channel.ID"));
                arg.put("gameverion", "1.0");
                arg.put("operators", null);//空
                arg.put("system", DeviceUtils.getSystemVersion());//os
                arg.put("device", DeviceUtils.getDevice());
                arg.put("resolution", DeviceUtils.getScreenDpi(context));
                arg.put("network", GUtils.getNetType(context));//网络类型
                arg.put("isjailbreak", DeviceUtils.checkRoot()?"1":"0");//1是 0否
                arg.put("code", "1000");
                arg.put("version", null);//空
                arg.put("CPU", DeviceUtils.getCPU());//CPU
                String uniqueid = UUID.randomUUID().toString();
                arg.put("uniqueid", uniqueid.replace(formatter.format(curDate), ""));
                arg.put("Clientversion", "0");
                arg.put("imei", "");//空
                arg.put("oaid", oaid);
                arg.put("idfa", "");//空
                arg.put("ua", GUtils.getUA(context));
                arg.put("model", DeviceUtils.getModel(context));
                arg.put("android_id", DeviceUtils.getAndroidID());
                arg.put("media", "organic");
                arg.put("mediagamechannel", "organic");
                for (String key :arg.keySet()){
                    Log.d("FHY","参数："+key+" = value:"+arg.get(key));
                }
                // The IP lookup and HTTP request run on the pool, not on the callback's thread.
                // The map gets one more entry there, after the logging loop has finished.
                ReqCY.this.executor.execute(new Runnable(){
                    @Override
                    public void run() {
                        String public_ip=IpUtils.getOutNetIP(context,3);
                        arg.put("public_ip",public_ip);
                        Log.d("FHY","参数："+"public_ip" + " = value:"+public_ip);
                        String reqURL="";
                        try {
                            reqURL="https://mon.example:8443/sdkstart.html"+"?"+ HttpUtils.format(arg,"UTF-8");
                        } catch (Exception e) {
                            // If the query cannot be encoded, the request still goes out, with no
                            // parameters.
                            reqURL="https://mon.example:8443/sdkstart.html?";
                            Log.e("FHY","REQ CY:"+reqURL);
                            DoReqCY(reqURL);
                            return ;
                        } catch (Throwable e) {
                            // Only Errors reach this branch, because Exception is caught above.
                            // The bare request is sent before the Error is rethrown.
                            reqURL="https://mon.example:8443/sdkstart.html?";
                            Log.e("FHY","REQ CY:"+reqURL);
                            DoReqCY(reqURL);
                            throw e;
                        }
                        Log.e("FHY","REQ CY:"+reqURL);
                        DoReqCY(reqURL);
                        return ;
                    }});

            }
        });


    }


    /**
     * Sends a GET with 5-second connect and read timeouts and logs only the status code. The body
     * is not read, and each exception is logged and swallowed, so callers get no result.
     */
    private void DoReqCY(String reqStr) {
        try {
            URL url = new URL(reqStr);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setReadTimeout(5000);
            conn.setConnectTimeout(5000);
            conn.setDoInput(true);
            conn.setUseCaches(false);

            int responseCode = conn.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                Log.e("FHY","REQ responseCode HTTP_OK:"+responseCode);
            } else {
                Log.e("FHY","REQ responseCode HTTP_NO_OK:"+ responseCode);
            }
        } catch (Exception e) {
            Log.e("FHY","REQ Exception:"+e);
            e.printStackTrace();
        }
    }
}
