// Stand-in for the Douyin open SDK share request/response (com.bytedance.sdk.open.aweme.share.Share); a plain stand-in.
package com.bytedance.sdk.open.aweme.share;

import android.os.Bundle;

import com.bytedance.sdk.open.aweme.base.MediaContent;
import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;

public class Share {
    public static final int TYPE_REQUEST = 3;
    public static final int TYPE_RESPONSE = 4;

    public static class Request extends BaseReq {
        public MediaContent mMediaContent;
    }

    /**
     * Built from the extras of the Intent Douyin returns; EXTRA_SUB_ERROR_CODE adds the detail code.
     */
    public static class Response extends BaseResp {
        public static final String EXTRA_SUB_ERROR_CODE = "douyin.open.sub_error_code";

        public int subErrorCode;

        public Response(Bundle extras) {
            super(extras);
            subErrorCode = extras.getInt(EXTRA_SUB_ERROR_CODE, 0);
        }

        @Override
        public int getType() {
            return TYPE_RESPONSE;
        }
    }
}
