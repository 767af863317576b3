// Stand-in for the Xiaohongshu share SDK register callback (com.xingin.xhssharesdk.callback.XhsShareRegisterCallback); a plain stand-in.
package com.xingin.xhssharesdk.callback;

public interface XhsShareRegisterCallback {
    void onSuccess();

    void onError(int code, String msg, Exception e);
}
