// Stand-in for the Douyin open SDK response base (com.bytedance.sdk.open.aweme.common.model.BaseResp); a plain stand-in.
package com.bytedance.sdk.open.aweme.common.model;

import android.os.Bundle;

/**
 * A response travels as Intent extras under the EXTRA_ keys below.
 */
public abstract class BaseResp {
    public static final String EXTRA_TYPE = "douyin.open.type";
    public static final String EXTRA_ERROR_CODE = "douyin.open.error_code";
    public static final String EXTRA_ERROR_MSG = "douyin.open.error_msg";

    public int errorCode;
    public String errorMsg;

    protected BaseResp(Bundle extras) {
        errorCode = extras.getInt(EXTRA_ERROR_CODE, -1);
        errorMsg = extras.getString(EXTRA_ERROR_MSG);
    }

    public abstract int getType();
}
