// Stand-in for the Weibo SDK image part of a share (com.sina.weibo.sdk.api.ImageObject); a plain stand-in.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject {
    Bitmap imageData;

    public void setImageData(Bitmap bitmap) {
        this.imageData = bitmap;
    }

    boolean hasImage() {
        return imageData != null;
    }
}
