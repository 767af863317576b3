/*
 * Collects stateless static helpers for views built in code: dp-to-pixel conversion, rounded
 * flat-color drawables and alpha replacement.
 */
package net.garrimex.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * Small styling helpers shared by the help center views.
 */
public final class Styles {

    /** Rounds to the nearest pixel; negative dp give negative pixels. */
    public static int dpToPx(Context context, float dp) {
        // 18 dp at density 2.75 is 49.5, which Math.round turns into 50.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** A flat fill of {@code color} with all corners rounded by {@code radius} pixels. */
    public static Drawable getDrawable(int color, int radius) {
        // Each call makes a new drawable, so two views never share one drawable's state.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        return drawable;
    }

    /**
     * Replaces the color's own alpha with {@code alpha} (0–1), so 0.5 over any color gives alpha
     * 128.
     */
    public static int getColorWithAlpha(int color, double alpha) {
        // 0.2 gives 0.2 × 255 = 51, and 1 gives 255; the color's red, green and blue are kept.
        int a = (int) Math.round(alpha * 255);
        return Color.argb(a, Color.red(color), Color.green(color), Color.blue(color));
    }
}
