/*
 * Entry returned by IGetShareItemsProvider: a platform and a share type.
 */
package com.bralazo.common.data;

/**
 * 一个可用的分享方式
 */
public class ShareItemData {
    public String platform;

    public int shareType;
}
