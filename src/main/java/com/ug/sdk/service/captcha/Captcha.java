/*
 * Holds one captcha result as JSON, with a "type" field for the configured captcha type and a
 * "params" field for the component's raw result.
 */
package com.ug.sdk.service.captcha;

import com.ug.sdk.common.log.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class Captcha extends JSONObject {
    /** Set captcha type which get from server side config. */
    public void setCaptchaType(String type) {
        putSafe("type", type);
    }

    /** Set the origin result from captcha component .*/
    public void setParams(Object params) {
        putSafe("params", params);
    }

    /**
     * Ignores null or empty keys, and a null value removes the key, so passing null clears that
     * field. A JSONException is logged instead of thrown.
     */
    public void putSafe(String key, Object value) {
        if (key == null || key.isEmpty()) {
            return;
        }

        if (value == null) {
            super.remove(key);
        }
        else {
            try {
                super.put(key, value);
            } catch (JSONException e) {
                Log.e("UGSDK", "Exception put json at captcha. e=" + e);
                e.printStackTrace();
            }
        }
    }
}
