// Stand-in for the Xiaohongshu share SDK note (com.xingin.xhssharesdk.model.sharedata.XhsNote); a plain stand-in.
package com.xingin.xhssharesdk.model.sharedata;

public class XhsNote {
    public String content;
    public XhsImageInfo imageInfo;

    public void setContent(String content) {
        this.content = content;
    }

    public void setImageInfo(XhsImageInfo imageInfo) {
        this.imageInfo = imageInfo;
    }
}
