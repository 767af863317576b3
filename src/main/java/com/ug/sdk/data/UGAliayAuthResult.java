/*
 * Parses an Alipay auth result map. resultStatus is copied as is. The result string is split on
 * "&" and then on the first "=" to pick out result_code, which is unwrapped from one pair of
 * quotes or braces when asked.
 */
package com.ug.sdk.data;

import android.text.TextUtils;

import java.util.Map;

/**
 * Result map of an Alipay auth: resultStatus and result, where result is a "key=value&key=value"
 * string holding result_code. With removeBrackets, a value wrapped in quotes or braces ("200" or
 * {200}) is unwrapped.
 */
public class UGAliayAuthResult {

    private String resultStatus;

    private String resultCode;

    public UGAliayAuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        String result = rawResult.get("result");

        if (TextUtils.isEmpty(result)) {
            return;
        }
        for (String pair : result.split("&")) {
            int eq = pair.indexOf('=');
            // Pairs with no "=" or with an empty key are skipped; only the first "=" splits, so a
            // value may itself contain "=".
            if (eq <= 0) {
                continue;
            }
            String key = pair.substring(0, eq);
            String value = pair.substring(eq + 1);
            if (removeBrackets) {
                value = unwrap(value);
            }
            // If result_code appears more than once, the last one wins.
            if ("result_code".equals(key)) {
                resultCode = value;
            }
        }
    }

    private static String unwrap(String value) {
        // Removes only one matching outer pair: "{200}" gives 200, while "{200" and any
        // one-character value stay unchanged.
        if (value.length() >= 2) {
            char first = value.charAt(0);
            char last = value.charAt(value.length() - 1);
            if ((first == '"' && last == '"') || (first == '{' && last == '}')) {
                return value.substring(1, value.length() - 1);
            }
        }
        return value;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }
}
