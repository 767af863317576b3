// Stand-in for the Douyin open SDK media holder (com.bytedance.sdk.open.aweme.base.MediaContent); a plain stand-in.
package com.bytedance.sdk.open.aweme.base;

public class MediaContent {
    public ImageObject mMediaObject;
}
