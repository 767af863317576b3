// Stand-in for the Xiaohongshu share SDK result callback (com.xingin.xhssharesdk.callback.XhsShareCallback); a plain stand-in.
package com.xingin.xhssharesdk.callback;

public interface XhsShareCallback {
    void onSuccess(String shareId);

    void onError(String shareId, int errorCode, String message, Throwable throwable);
}
