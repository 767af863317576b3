/*
 * Parses the server's "func_captcha" array into FuncCaptcha entries, each linking a function type
 * such as email or message code to a captcha type and its params. Entries can then be looked up by
 * function type.
 */
package com.ug.sdk.service.captcha;

import com.ug.sdk.common.log.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** Captcha config from server. */
public class CaptchaConfig {

    private final List<FuncCaptcha> mFuncCaptchas = new ArrayList<>();

    public void fromJson(JSONObject jsonObject) {
        // The list is cleared first, so each call replaces the previous config. A null object or a
        // missing array leaves the list empty.
        mFuncCaptchas.clear();
        JSONArray configs = jsonObject != null ? jsonObject.optJSONArray("func_captcha") : null;
        if (configs == null) {
            Log.d("UGSDK", "Captcha config func_captcha is empty.");
            return;
        }
        for (int i = 0; i < configs.length(); i++) {
            JSONObject c = configs.optJSONObject(i);
            // Array items that are not JSON objects are skipped.
            if (c == null) {
                continue;
            }
            mFuncCaptchas.add(new FuncCaptcha(c));
        }
    }

    /**
     * Matches func_type without regard to case, and the first entry wins when there are
     * duplicates; for example, "Message_Code" matches an entry with "message_code". Returns null
     * for null or empty input or when nothing matches.
     */
    public FuncCaptcha getFuncCaptcha(String funcType) {
        if (funcType == null || funcType.isEmpty()) {
            return null;
        }
        for (FuncCaptcha fc : mFuncCaptchas) {
            if (funcType.equalsIgnoreCase(fc.getFuncType())) {
                return fc;
            }
        }
        return null;
    }

    public static class FuncCaptcha {
        public static final String FUNC_TYPE_EMAIL_CODE = "email_code";
        public static final String FUNC_TYPE_MESSAGE_CODE = "message_code";

        private final String mFuncType;
        private final String mCaptchaType;
        private final JSONObject mParams;

        /**
         * optString returns "" for a missing key, so both type fields are never null. The params
         * object is null when absent.
         */
        FuncCaptcha(JSONObject jsonObject) {
            mFuncType = jsonObject.optString("func_type");
            mCaptchaType = jsonObject.optString("captcha_type");
            mParams = jsonObject.optJSONObject("params");
        }

        /**
         * Returns null when the entry has no params object, and "" when the key is missing from
         * it.
         */
        public String getParamString(String key) {
            return mParams != null ? mParams.optString(key) : null;
        }

        public String getCaptchaType() {
            return mCaptchaType;
        }

        public String getFuncType() {
            return mFuncType;
        }

        public JSONObject getParams() {
            return mParams;
        }
    }

}
