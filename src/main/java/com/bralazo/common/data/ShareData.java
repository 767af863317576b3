/*
 * Share request given to IShareProvider: platform, title and image path.
 */
package com.bralazo.common.data;

public class ShareData {
    /**
     * 分享平台，取值同 ShareItemData.platform
     */
    public String platform;

    public String title;

    public String imagePath;
}
