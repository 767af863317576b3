/*
 * Copies the two entries of an Alipay pay result map into fields for the getters; the map is read
 * once in the constructor and not kept.
 */
package com.ug.sdk.data;

import java.util.Map;

/**
 * Result map of Alipay's payV2: resultStatus ("9000" is paid) and result. Missing keys stay null;
 * a null map gives all nulls.
 */
public class UGAlipayPayResult {

    private String resultStatus;

    private String result;

    public UGAlipayPayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
