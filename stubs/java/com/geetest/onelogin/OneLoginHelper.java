// Stand-in for the Geetest OneLogin entry point (com.geetest.onelogin.OneLoginHelper); a plain stand-in: no carrier token unless a test sets one.
package com.geetest.onelogin;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.geetest.onelogin.config.AuthRegisterViewConfig;
import com.geetest.onelogin.config.OneLoginThemeConfig;
import com.geetest.onelogin.listener.AbstractOneLoginListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * No auth page is shown: requestToken answers at once with the carrier token a test set through
 * setCarrierToken, or with a failure when there is none (as on a device without a mobile network).
 */
public class OneLoginHelper {
    private static final String TAG = "OneLoginHelper";
    private static final OneLoginHelper INSTANCE = new OneLoginHelper();

    /** Test hook state: what the carrier would hand back; null means no token. */
    private static JSONObject carrierToken;

    private boolean logEnable;
    private String appId;
    private int connectTimeout;
    private int readTimeout;
    private boolean registered;
    private final Map<String, AuthRegisterViewConfig> registerViewConfigs = new LinkedHashMap<>();
    private AbstractOneLoginListener listener;

    public static OneLoginHelper with() {
        return INSTANCE;
    }

    /**
     * Test hook: the carrier token requestToken hands back. A null token clears it.
     */
    public static synchronized void setCarrierToken(String processId, String token, String authcode) {
        if (token == null) {
            carrierToken = null;
            return;
        }
        try {
            carrierToken = new JSONObject()
                    .put("process_id", processId)
                    .put("token", token)
                    .put("authcode", authcode);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public OneLoginHelper setLogEnable(boolean enable) {
        this.logEnable = enable;
        return this;
    }

    /**
     * Throws for an empty appId.
     */
    public OneLoginHelper init(Context context, String appId) {
        if (context == null || TextUtils.isEmpty(appId)) {
            throw new IllegalArgumentException("OneLogin init needs a context and an appId");
        }
        this.appId = appId;
        this.registered = false;
        return this;
    }

    public OneLoginHelper setRequestTimeout(int connectTimeout, int readTimeout) {
        this.connectTimeout = connectTimeout;
        // The timeouts are only logged, in register; the real OneLogin applies them to its network
        // requests.
        this.readTimeout = readTimeout;
        return this;
    }

    /**
     * The pre-fetch of the carrier token; throws before init.
     */
    public void register(String operator) {
        if (appId == null) {
            throw new IllegalStateException("OneLogin is not initialized");
        }
        // Only sets a flag, with no pre-fetch, unlike the real register, which requests a token
        // from the carrier.
        registered = true;
        if (logEnable) {
            Log.d(TAG, "register appId=" + appId + " timeouts=" + connectTimeout + "/" + readTimeout
                    + " token=" + (carrierToken != null));
        }
    }

    public boolean isPreGetTokenResultValidate() {
        synchronized (OneLoginHelper.class) {
            return registered && carrierToken != null;
        }
    }

    public OneLoginHelper addOneLoginRegisterViewConfig(String viewId, AuthRegisterViewConfig config) {
        registerViewConfigs.put(viewId, config);
        return this;
    }

    /**
     * activity and themeConfig are ignored here; the real helper uses them to show its
     * authorization page.
     */
    public void requestToken(Activity activity, OneLoginThemeConfig themeConfig, AbstractOneLoginListener listener) {
        this.listener = listener;
        JSONObject result;
        try {
            JSONObject token;
            synchronized (OneLoginHelper.class) {
                token = carrierToken;
            }
            if (appId == null) {
                result = new JSONObject().put("status", 500).put("errorCode", "-1")
                        .put("msg", "OneLogin is not initialized");
            } else if (token == null) {
                result = new JSONObject().put("status", 500).put("errorCode", "-2")
                        .put("msg", "no carrier token on this device");
            } else {
                result = new JSONObject(token.toString()).put("status", 200);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        listener.onResult(result);
    }

    public void removeOneLoginListener() {
        listener = null;
    }

    /**
     * No auth page is shown, so this only drops the views added for it.
     */
    public void dismissAuthActivity() {
        registerViewConfigs.clear();
    }
}
