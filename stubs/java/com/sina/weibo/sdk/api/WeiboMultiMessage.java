// Stand-in for the Weibo SDK share message (com.sina.weibo.sdk.api.WeiboMultiMessage); a plain stand-in.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public ImageObject imageObject;

    public boolean isEmpty() {
        return imageObject == null || !imageObject.hasImage();
    }
}
