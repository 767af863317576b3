// Stand-in for the Xiaohongshu share SDK tools (com.xingin.xhssharesdk.XhsShareSdkTools); a plain stand-in: Xiaohongshu is not installed.
package com.xingin.xhssharesdk;

import android.content.Context;

public class XhsShareSdkTools {
    /**
     * This stand-in models a device without Xiaohongshu.
     */
    public static boolean isXhsInstalled(Context context) {
        return false;
    }
}
