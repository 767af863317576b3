// Stand-in for the Xiaohongshu share SDK (com.xingin.xhssharesdk.core.XhsShareSdk); a plain stand-in: registers, but a note has no app to go to.
package com.xingin.xhssharesdk.core;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.xingin.xhssharesdk.callback.XhsShareCallback;
import com.xingin.xhssharesdk.callback.XhsShareRegisterCallback;
import com.xingin.xhssharesdk.model.config.XhsShareGlobalConfig;
import com.xingin.xhssharesdk.model.sharedata.XhsNote;

public class XhsShareSdk {
    private static boolean registered;
    private static XhsShareCallback shareCallback;
    private static int shareCount;

    /**
     * Fails for a missing appKey, otherwise registers.
     */
    public static synchronized void registerApp(Context context, String appKey, XhsShareGlobalConfig config,
                                                XhsShareRegisterCallback callback) {
        if (TextUtils.isEmpty(appKey)) {
            registered = false;
            callback.onError(-1, "appKey is empty", new IllegalArgumentException("appKey is empty"));
            return;
        }
        registered = true;
        callback.onSuccess();
    }

    public static synchronized void setShareCallback(XhsShareCallback callback) {
        shareCallback = callback;
    }

    /**
     * Returns the new share's id and reports its outcome to the share callback: an error, as the
     * note cannot reach Xiaohongshu.
     */
    public static String shareNote(Context context, XhsNote note) {
        String shareId;
        XhsShareCallback callback;
        synchronized (XhsShareSdk.class) {
            shareId = "xhs_share_" + (++shareCount);
            callback = shareCallback;
        }
        String error;
        // Every path reports onError, so onSuccess is never called here, unlike the real SDK,
        // which hands the note to the Xiaohongshu app.
        if (!registered) {
            error = "XhsShareSdk is not registered";
        } else if (note == null || note.imageInfo == null) {
            error = "note is empty";
        } else {
            error = "Xiaohongshu is not installed";
        }
        Log.d("XhsShareSdk", "shareNote " + shareId + ": " + error);
        if (callback != null) {
            callback.onError(shareId, -1, error, null);
        }
        return shareId;
    }
}
