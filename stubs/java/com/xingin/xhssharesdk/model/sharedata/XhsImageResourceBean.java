// Stand-in for the Xiaohongshu share SDK image reference (com.xingin.xhssharesdk.model.sharedata.XhsImageResourceBean); a plain stand-in.
package com.xingin.xhssharesdk.model.sharedata;

import android.net.Uri;

public class XhsImageResourceBean {
    public final Uri uri;

    public XhsImageResourceBean(Uri uri) {
        this.uri = uri;
    }
}
