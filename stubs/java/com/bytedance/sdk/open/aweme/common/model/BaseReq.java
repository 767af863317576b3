// Stand-in for the Douyin open SDK request base (com.bytedance.sdk.open.aweme.common.model.BaseReq); a plain stand-in.
package com.bytedance.sdk.open.aweme.common.model;

public abstract class BaseReq {
}
