package com.ug.sdk.data;

import java.util.Map;

/**
 * Result map of Alipay's payV2: resultStatus ("9000" is paid), result and memo. Missing keys
 * stay null; a null map gives all nulls.
 */
public class UGAlipayPayResult {

    private String resultStatus;

    private String result;

    private String memo;

    public UGAlipayPayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }
}
