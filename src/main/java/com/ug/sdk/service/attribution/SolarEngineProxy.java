/*
 * Forwards tracking events to a single callback installed through Init. Until Init supplies a
 * non-null callback, every TrackEvent call is dropped. The Bundle overload flattens its entries
 * into a JSON string, so both overloads reach the callback in the same form.
 */
package com.ug.sdk.service.attribution;

import android.os.Bundle;

import java.util.Set;

import org.json.JSONObject;

public class SolarEngineProxy {

    private static ISolarEngineProxyEvent callback;

    public static void TrackEvent(String eventName, String paramsJson,String extra) {
        if (null != callback) {
            callback.TrackEvent(eventName, paramsJson,extra);
        }
    }

    public static void TrackEvent(String eventName, Bundle paramsBundle,String extra) {
        if (callback == null) return;
        Set<String> paramsSet = paramsBundle.keySet();
        JSONObject item = new JSONObject();
        for (String s : paramsSet) {
            // An entry that JSONObject rejects is printed and skipped, and the other entries still
            // go out.
            try {
                item.put(s, paramsBundle.get(s));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        callback.TrackEvent(eventName, item.toString(),extra);
    }

    public static void Init(ISolarEngineProxyEvent callback) {
        SolarEngineProxy.callback = callback;
    }

}
