/*
 * Lazily created singleton that measures a window's display cutout from its decor view's root
 * insets. It holds no state, so each call reads the window's current insets.
 */
package com.ug.sdk.common.notchtools;

import android.os.Build;
import android.view.DisplayCutout;
import android.view.Window;
import android.view.WindowInsets;

/**
 * Display cutout ("notch") size for full-screen windows.
 */
public class NotchTools {
    private static NotchTools fullScreenTools;

    public static NotchTools getFullScreenTools() {
        // Created on first use without locking. It has no fields, so an extra instance would
        // behave the same.
        if (fullScreenTools == null) {
            fullScreenTools = new NotchTools();
        }
        return fullScreenTools;
    }

    /**
     * How far the cutout reaches into the window, in pixels: the largest of its top, left and right
     * safe insets, since a landscape game has it on a side. 0 without a cutout, before Android 9,
     * or while the window is not attached.
     */
    public int getNotchHeight(Window window) {
        // DisplayCutout exists only from API 28 (P), so older devices get 0 before any cutout
        // call.
        if (window == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return 0;
        }
        // Root insets are null until the decor view is attached, so calls made before attachment
        // get 0.
        WindowInsets insets = window.getDecorView().getRootWindowInsets();
        if (insets == null) {
            return 0;
        }
        DisplayCutout cutout = insets.getDisplayCutout();
        if (cutout == null) {
            return 0;
        }
        // A landscape cutout with insets top 0, left 96, right 0 gives 96. The bottom inset is
        // never considered.
        return Math.max(cutout.getSafeInsetTop(), Math.max(cutout.getSafeInsetLeft(), cutout.getSafeInsetRight()));
    }
}
