/*
 * Styles a Help Center card from a JSON configuration: apply gives a container ViewGroup a blurred
 * shadow background and matching padding, then fills either the anchor itself (rounded and
 * clipped) or a separate card view inside an anchor that is clipped to a rounded rect. Fill
 * colors, text and title colors, gradient stops, corner radius and shadow settings are read by
 * small resolvers that walk nested objects such as card.background, card.gradient and shadow,
 * falling back through ordered candidates to defaults, an empty string or white. The shadow is a
 * cached bitmap drawn by SoftShadowDrawable, and the padding it needs is balanced by opposite
 * margin changes so the content keeps its place across repeated calls. layoutCardFill is an
 * independent step that sets a card's top margin from a shadow container's height.
 */
package net.garrimex.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import net.garrimex.common.HelpCenterDefaults;
import net.garrimex.utils.Styles;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Applies the Help Center card shell, shadow, and gradient fill to host views.
 */
public final class HelpCenterCardShell {

    /**
     * Shadow defaults used when the shadow object lacks the key; opacity is a 0–1 fraction and the
     * blur and offsets are in dp.
     */
    private static final float DEFAULT_SHADOW_OPACITY = 0.12f;
    private static final float DEFAULT_SHADOW_BLUR_DP = 10f;
    private static final float DEFAULT_SHADOW_OFFSET_X_DP = 0f;
    private static final float DEFAULT_SHADOW_OFFSET_Y_DP = 2f;
    /**
     * Used when shadow.color is not hex, and as the second choice in parseColorOrFallback.
     */
    private static final String DEFAULT_SHADOW_COLOR_HEX = "#16283C";

    /**
     * Corner radius in dp when borderRadius is absent or cardConfig is null.
     */
    private static final int DEFAULT_BORDER_RADIUS_DP = 16;
    /**
     * Cap on kept gradient colors; once three valid entries are found, later entries in colors are
     * never read.
     */
    private static final int MAX_GRADIENT_COLORS = 3;

    /** Values of the gradient {@code direction} setting. */
    private static final int GRADIENT_TOP_TO_BOTTOM = 1;
    /**
     * Any other direction value, including a missing one, falls to top-to-bottom in
     * resolveGradientOrientation.
     */
    private static final int GRADIENT_LEFT_TO_RIGHT = 2;
    private static final int GRADIENT_TOP_LEFT_TO_BOTTOM_RIGHT = 3;

    private HelpCenterCardShell() {
    }

    /** Shadow on {@code container}, round clip and fill on the single view {@code anchor}. */
    public static void apply(@Nullable final ViewGroup container,
                             @Nullable final View anchor,
                             @Nullable final JSONObject cardConfig,
                             @Nullable final String theme) {
        // Null views make the call a no-op, leaving the container's padding, margins and
        // background untouched.
        if (container == null || anchor == null) {
            return;
        }
        // Passing anchor as the card selects the single-view path, where the anchor gets the
        // rounded fill and clips itself.
        applyInternal(container, anchor, anchor, cardConfig, theme, true);
    }

    /** Shadow on {@code container}, round clip on {@code anchor}, fill on {@code card}. */
    public static void apply(@Nullable final ViewGroup container,
                             @Nullable final View anchor,
                             @Nullable final View card,
                             @Nullable final JSONObject cardConfig,
                             @Nullable final String theme) {
        if (container == null || anchor == null || card == null) {
            return;
        }
        // The same view passed twice is treated exactly like the single-view overload; otherwise
        // the anchor clips and the separate card holds a square-cornered fill.
        applyInternal(container, anchor, card, cardConfig, theme, anchor == card);
    }

    private static void applyInternal(@NonNull ViewGroup container,
                                      @NonNull View anchor,
                                      @NonNull View card,
                                      @Nullable JSONObject cardConfig,
                                      @Nullable String theme,
                                      boolean singleView) {
        // Cleared before applyShadow so the shadow drawable installed there is the final
        // background; in the reverse order this call would replace it.
        container.setBackgroundColor(Color.TRANSPARENT);
        // Lets child drawing extend past the children's own bounds inside this container.
        container.setClipChildren(false);
        applyShadow(container, cardConfig);

        // Radius comes from cardConfig.borderRadius in dp, converted with the anchor's context;
        // with no config it is 16 dp.
        int radiusPx = Styles.dpToPx(anchor.getContext(), resolveBorderRadiusDp(cardConfig));
        JSONObject cardStyle = cardConfig != null ? cardConfig.optJSONObject("card") : null;
        // gradientConfig is non-null only when card.gradient.enabled is true, and
        // card.background.transparency becomes the alpha of every gradient stop.
        JSONObject gradientConfig = resolveGradientConfig(cardConfig);
        int[] gradientColors = resolveGradientColorInts(gradientConfig, cardStyle);

        if (singleView) {
            // At least two parsed colors are needed; resolveGradientColorInts already returns null
            // below two, so this also covers the null case.
            if (gradientColors != null && gradientColors.length >= 2) {
                GradientDrawable drawable = new GradientDrawable(
                        resolveGradientOrientation(gradientConfig),
                        gradientColors);
                // The drawable carries the rounding itself because no outline provider is
                // installed on this path.
                drawable.setCornerRadius(radiusPx);
                card.setBackground(drawable);
            } else {
                // Flat fill: card.background.color with its transparency, else a hex theme, else
                // the HelpCenterDefaults fill color.
                card.setBackground(Styles.getDrawable(
                        resolveBackgroundColorInt(cardConfig, theme), radiusPx));
            }
            // Clipping here follows whatever outline provider the card already has, since this
            // path does not set one.
            card.setClipToOutline(true);
        } else {
            // Two-view path: the anchor is only a rounded clip, so its own background is cleared
            // and the visible fill comes from the card view inside it.
            anchor.setBackgroundColor(Color.TRANSPARENT);
            applyRoundClip(anchor, radiusPx);
            if (gradientColors != null && gradientColors.length >= 2) {
                GradientDrawable drawable = new GradientDrawable(
                        resolveGradientOrientation(gradientConfig),
                        gradientColors);
                // Square corners suffice because the anchor's outline clip rounds them.
                drawable.setCornerRadius(0f);
                card.setBackground(drawable);
            } else {
                card.setBackground(Styles.getDrawable(
                        resolveBackgroundColorInt(cardConfig, theme), 0));
            }
            // Set off explicitly, so a card earlier styled by the single-view path stops clipping
            // to its own outline.
            card.setClipToOutline(false);
        }
    }

    /**
     * Sets the card's top margin to the visible shadow container's height when
     * extendUnderShadowContainer is true, else to zero; a card whose layout params carry no
     * margins is left alone.
     */
    public static void layoutCardFill(@Nullable final View cardView, @Nullable final View shadowContainer,
                                       final boolean extendUnderShadowContainer) {
        if (cardView == null) {
            return;
        }
        ViewGroup.LayoutParams lp = cardView.getLayoutParams();
        if (!(lp instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) lp;
        int shadowHeight = 0;
        // A hidden or gone shadow container counts as height 0. Before the first layout getHeight
        // is 0, so the measured height is tried instead.
        if (shadowContainer != null && shadowContainer.getVisibility() == View.VISIBLE) {
            shadowHeight = shadowContainer.getHeight();
            if (shadowHeight <= 0) {
                shadowHeight = shadowContainer.getMeasuredHeight();
            }
        }
        // Example: shadowHeight 48 with extend true gives 48; extend false, or a height of 0,
        // gives 0.
        margins.topMargin = resolveCardFillTopMarginPx(shadowHeight, extendUnderShadowContainer);
        // Reassigning the params requests a new layout so the margin takes effect.
        cardView.setLayoutParams(margins);
    }

    static int resolveCardFillTopMarginPx(final int shadowHeight, final boolean extendUnderShadowContainer) {
        return extendUnderShadowContainer && shadowHeight > 0 ? shadowHeight : 0;
    }

    /**
     * Shadow is opt-in: a missing shadow object or a missing enabled flag means no shadow.
     */
    public static boolean isShadowEnabled(@Nullable JSONObject cardConfig) {
        if (cardConfig == null) {
            return false;
        }
        JSONObject shadow = cardConfig.optJSONObject("shadow");
        return shadow != null && shadow.optBoolean("enabled", false);
    }

    /**
     * Like the shadow flag, the gradient must be explicitly enabled.
     */
    public static boolean isGradientEnabled(@Nullable JSONObject gradientConfig) {
        return gradientConfig != null && gradientConfig.optBoolean("enabled", false);
    }

    public static int resolveBorderRadiusDp(@Nullable JSONObject cardConfig) {
        // optInt coerces numbers and numeric strings, so 12.7 becomes 12; a non-numeric value
        // falls back to 16.
        return cardConfig == null ? DEFAULT_BORDER_RADIUS_DP : cardConfig.optInt("borderRadius", DEFAULT_BORDER_RADIUS_DP);
    }

    /** Alpha from {@code background.transparency} (0–1). Flat fill uses hex with this alpha. */
    public static double resolveFillTransparency(@Nullable JSONObject cardConfig) {
        if (cardConfig == null) {
            return 1.0d;
        }
        JSONObject background = cardConfig.optJSONObject("background");
        // Without the key the fill stays fully opaque.
        if (background == null || !background.has("transparency")) {
            return 1.0d;
        }
        double transparency = background.optDouble("transparency", 1.0d);
        // Invalid values are rejected rather than clamped: 1.5 and -0.2 both give 1.0.
        if (Double.isNaN(transparency) || transparency < 0d || transparency > 1d) {
            return 1.0d;
        }
        return transparency;
    }

    public static String resolveBackgroundHex(@Nullable JSONObject cardConfig) {
        if (cardConfig == null) {
            return "";
        }
        // Reads card.background.color, not a top-level background object.
        return resolveFillColorHex(cardConfig.optJSONObject("card"));
    }

    public static String resolveFillColorHex(@Nullable JSONObject card) {
        if (card == null) {
            return "";
        }
        JSONObject background = card.optJSONObject("background");
        if (background == null) {
            return "";
        }
        String color = background.optString("color", "");
        // Surrounding whitespace is dropped; an empty result means no configured color.
        return color == null ? "" : color.trim();
    }

    public static int resolveFillColorInt(@Nullable JSONObject card, @Nullable String colorFallback) {
        return resolveFillColorInt(card, colorFallback, 1.0d);
    }

    /**
     * The card's own color wins and uses the card's background.transparency; the transparency
     * argument only affects the fallback color.
     */
    public static int resolveFillColorInt(@Nullable JSONObject card,
                                          @Nullable String colorFallback,
                                          double transparency) {
        String hex = resolveFillColorHex(card);
        Integer color = tryParseColor(hex);
        if (color != null) {
            // Example: a card color with background.transparency 0.5 goes to
            // Styles.getColorWithAlpha with 0.5; without that key the alpha is 1.0.
            return Styles.getColorWithAlpha(color, resolveFillTransparency(card));
        }
        // Color.parseColor also reads color names it knows, such as "red", so a named fallback can
        // parse here even though the hex-only checks would reject it.
        Integer fallback = tryParseColor(colorFallback);
        if (fallback != null) {
            double alpha = transparency;
            // Invalid transparency is treated as opaque, matching resolveFillTransparency.
            if (Double.isNaN(alpha) || alpha < 0d || alpha > 1d) {
                alpha = 1.0d;
            }
            // At full alpha the fallback is returned unchanged, so any alpha already in an
            // eight-digit fallback is kept; below 1 Styles.getColorWithAlpha is applied.
            return alpha >= 1.0d ? fallback : Styles.getColorWithAlpha(fallback, alpha);
        }
        // White when neither the card color nor the fallback parses.
        return Color.WHITE;
    }

    /**
     * Returns the first candidate matching #RRGGBB or #AARRGGBB, trimmed; a named color is skipped
     * here but may be accepted by resolveTextColorInt.
     */
    static String resolveTextColorHex(@Nullable JSONObject cardConfig,
                                      @Nullable String theme,
                                      @Nullable String defaultTextColor) {
        for (String candidate : cardTextColorCandidates(cardConfig, theme, defaultTextColor)) {
            if (looksLikeColorHex(candidate)) {
                return candidate.trim();
            }
        }
        return "";
    }

    public static int resolveTextColorInt(@Nullable JSONObject cardConfig,
                                          @Nullable String theme,
                                          @Nullable String defaultTextColor) {
        // Takes the first candidate Color.parseColor accepts, so this and resolveTextColorHex can
        // settle on different candidates for the same config.
        for (String candidate : cardTextColorCandidates(cardConfig, theme, defaultTextColor)) {
            Integer color = tryParseColor(candidate);
            if (color != null) {
                return color;
            }
        }
        // White when no candidate parses, including when all are null or empty.
        return Color.WHITE;
    }

    /**
     * Order of preference: card.textColor, then the top-level textColor, then the theme, then the
     * default.
     */
    private static String[] cardTextColorCandidates(@Nullable JSONObject cardConfig,
                                                     @Nullable String theme,
                                                     @Nullable String defaultTextColor) {
        // Top-level textColor, read with an empty default so a missing key is simply skipped by
        // the callers.
        String cardTextColor = cardConfig != null ? cardConfig.optString("textColor", "") : "";
        // Array order is the priority order; null entries are allowed and fail both callers'
        // checks.
        return new String[]{
                resolveTextHex(cardConfig),
                cardTextColor,
                theme,
                defaultTextColor
        };
    }

    public static String resolveTextHex(@Nullable JSONObject cardConfig) {
        // Returns the raw, untrimmed string; callers trim after validating.
        JSONObject card = cardConfig == null ? null : cardConfig.optJSONObject("card");
        if (card == null) {
            return "";
        }
        return card.optString("textColor", "");
    }

    /**
     * Not clamped here; applyShadow clamps opacity to 0–1.
     */
    public static float resolveShadowOpacity(@Nullable JSONObject cardConfig) {
        return resolveShadowFloat(cardConfig, "opacity", DEFAULT_SHADOW_OPACITY);
    }

    /**
     * A negative blur passes through this getter; applyShadow raises it to 0.
     */
    public static float resolveShadowBlurDp(@Nullable JSONObject cardConfig) {
        return resolveShadowFloat(cardConfig, "blur", DEFAULT_SHADOW_BLUR_DP);
    }

    public static float resolveShadowOffsetXDp(@Nullable JSONObject cardConfig) {
        return resolveShadowFloat(cardConfig, "offsetX", DEFAULT_SHADOW_OFFSET_X_DP);
    }

    public static float resolveShadowOffsetYDp(@Nullable JSONObject cardConfig) {
        return resolveShadowFloat(cardConfig, "offsetY", DEFAULT_SHADOW_OFFSET_Y_DP);
    }

    /**
     * A shadow.color that is not hex, including a named color, yields accentFallback unchanged,
     * which may be null.
     */
    public static String resolveShadowColorHex(@Nullable JSONObject cardConfig, @Nullable String accentFallback) {
        JSONObject shadow = cardConfig != null ? cardConfig.optJSONObject("shadow") : null;
        String color = shadow != null ? shadow.optString("color", "") : "";
        if (looksLikeColorHex(color)) {
            return color.trim();
        }
        return accentFallback;
    }

    /**
     * Order of preference: titleBar.titleColor, then card.textColor, then the theme, then the
     * default. If none is hex, the result is an empty string.
     */
    public static String resolveTitleColorHex(@Nullable JSONObject cardConfig,
                                              @Nullable String theme,
                                              @Nullable String defaultTextColor) {
        // Unlike cardTextColorCandidates, this chain skips the top-level textColor.
        JSONObject titleBar = cardConfig != null ? cardConfig.optJSONObject("titleBar") : null;
        String titleColor = titleBar != null ? titleBar.optString("titleColor", "") : "";
        if (looksLikeColorHex(titleColor)) {
            return titleColor.trim();
        }
        String cardTextColor = resolveTextHex(cardConfig);
        if (looksLikeColorHex(cardTextColor)) {
            return cardTextColor.trim();
        }
        // The theme is used only when it is itself a hex color string.
        if (looksLikeColorHex(theme)) {
            return theme.trim();
        }
        if (looksLikeColorHex(defaultTextColor)) {
            return defaultTextColor.trim();
        }
        return "";
    }

    @Nullable
    static JSONObject resolveGradientConfig(@Nullable JSONObject cardConfig) {
        // Null unless card.gradient exists with enabled true, so callers treat null as no
        // gradient.
        if (cardConfig == null) {
            return null;
        }
        JSONObject card = cardConfig.optJSONObject("card");
        if (card == null) {
            return null;
        }
        JSONObject gradient = card.optJSONObject("gradient");
        return isGradientEnabled(gradient) ? gradient : null;
    }

    public static GradientDrawable.Orientation resolveGradientOrientation(@Nullable JSONObject gradientConfig) {
        // Example: direction 2 gives LEFT_RIGHT and 3 gives TL_BR; 1, 0, 5 or a missing key give
        // TOP_BOTTOM.
        int direction = gradientConfig == null
                ? GRADIENT_TOP_TO_BOTTOM
                : gradientConfig.optInt("direction", GRADIENT_TOP_TO_BOTTOM);
        switch (direction) {
            case GRADIENT_LEFT_TO_RIGHT:
                return GradientDrawable.Orientation.LEFT_RIGHT;
            case GRADIENT_TOP_LEFT_TO_BOTTOM_RIGHT:
                return GradientDrawable.Orientation.TL_BR;
            case GRADIENT_TOP_TO_BOTTOM:
            default:
                return GradientDrawable.Orientation.TOP_BOTTOM;
        }
    }

    @Nullable
    public static int[] resolveGradientColorInts(@Nullable JSONObject gradientConfig) {
        // Overload with full opacity.
        return resolveGradientColorInts(gradientConfig, 1.0d);
    }

    @Nullable
    public static int[] resolveGradientColorInts(@Nullable JSONObject gradientConfig,
                                                  @Nullable JSONObject cardStyle) {
        // Transparency comes from cardStyle's background.transparency, defaulting to 1.0 when
        // cardStyle is null.
        return resolveGradientColorInts(gradientConfig, resolveFillTransparency(cardStyle));
    }

    @Nullable
    public static int[] resolveGradientColorInts(@Nullable JSONObject gradientConfig, double transparency) {
        if (gradientConfig == null) {
            return null;
        }
        JSONArray colors = gradientConfig.optJSONArray("colors");
        // A missing or empty colors array means no gradient.
        if (colors == null || colors.length() == 0) {
            return null;
        }
        double alpha = transparency;
        if (Double.isNaN(alpha) || alpha < 0d || alpha > 1d) {
            alpha = 1.0d;
        }
        List<Integer> resolved = new ArrayList<>();
        // Invalid entries are skipped and the scan stops once three colors are kept. Example:
        // ["#FF0000", "oops", "#00FF00", "#0000FF", "#FFFFFF"] yields the first, third and fourth
        // entries; the fifth is never read.
        for (int i = 0; i < colors.length() && resolved.size() < MAX_GRADIENT_COLORS; i++) {
            Integer parsed = tryParseColor(colors.optString(i, ""));
            if (parsed != null) {
                resolved.add(Styles.getColorWithAlpha(parsed, alpha));
            }
        }
        // One usable color cannot form a gradient, so the caller falls back to the flat fill.
        if (resolved.size() < 2) {
            return null;
        }
        int[] result = new int[resolved.size()];
        for (int i = 0; i < resolved.size(); i++) {
            result[i] = resolved.get(i);
        }
        return result;
    }

    /**
     * Unlike resolveGradientColorInts this keeps only hex entries, applies no alpha and may return
     * fewer than two entries; an empty list means none.
     */
    @NonNull
    static List<String> resolveGradientColorHexes(@Nullable JSONObject gradientConfig) {
        List<String> hexes = new ArrayList<>();
        if (gradientConfig == null) {
            return hexes;
        }
        JSONArray colors = gradientConfig.optJSONArray("colors");
        if (colors == null) {
            return hexes;
        }
        for (int i = 0; i < colors.length() && hexes.size() < MAX_GRADIENT_COLORS; i++) {
            // Trimmed before matching, so an entry with surrounding spaces is kept without them.
            String hex = colors.optString(i, "").trim();
            if (looksLikeColorHex(hex)) {
                hexes.add(hex);
            }
        }
        return hexes;
    }

    /**
     * The outline uses the view's width and height at the time it is queried rather than a fixed
     * size.
     */
    private static void applyRoundClip(@NonNull View view, final int cornerRadiusPx) {
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), cornerRadiusPx);
            }
        });
        // Without this flag the outline would only shape elevation shadows, not clip drawing.
        view.setClipToOutline(true);
    }

    /**
     * Either installs a SoftShadowDrawable with padding sized to hold it, or resets the container
     * to no shadow and zero padding.
     */
    public static void applyShadow(@NonNull ViewGroup container, @Nullable JSONObject cardConfig) {
        if (!isShadowEnabled(cardConfig)) {
            clearShadow(container);
            return;
        }

        // Shadow color is shadow.color if hex, else the default; parseColorOrFallback ends in
        // white only if both fail to parse.
        int accent = parseColorOrFallback(
                resolveShadowColorHex(cardConfig, DEFAULT_SHADOW_COLOR_HEX),
                DEFAULT_SHADOW_COLOR_HEX);

        // Opacity is forced into 0–1 and blur to at least 0; offsets keep their sign, which
        // decides which sides get extra room.
        float opacity = clamp01(resolveShadowOpacity(cardConfig));
        float blurDp = Math.max(0f, resolveShadowBlurDp(cardConfig));
        float offsetXDp = resolveShadowOffsetXDp(cardConfig);
        float offsetYDp = resolveShadowOffsetYDp(cardConfig);
        // Only the red, green and blue of the color are kept and opacity replaces its alpha.
        // Example: opacity 0.12 gives alpha round(30.6) = 31.
        int shadowArgb = colorWithOpacity(accent, opacity);

        // With no outline provider the view casts no platform elevation shadow, so only the drawn
        // bitmap shadow shows.
        container.setElevation(0f);
        container.setOutlineProvider(null);
        container.setLayerType(View.LAYER_TYPE_NONE, null);

        Context ctx = container.getContext();
        // Each size is converted from dp through the container's context before use as pixel
        // insets and drawing sizes.
        int borderRadiusPx = Styles.dpToPx(ctx, resolveBorderRadiusDp(cardConfig));
        int blurPx = Styles.dpToPx(ctx, blurDp);
        int offsetXPx = Styles.dpToPx(ctx, offsetXDp);
        int offsetYPx = Styles.dpToPx(ctx, offsetYDp);

        // Reserve exact padding on each side so shadow can be laid out inside the container.
        int insetLeft = blurPx + Math.max(0, -offsetXPx);
        // Example: blurPx 20 and offsetYPx 4 give left 20, right 20, top 20, bottom 24; offsetYPx
        // -4 instead moves the extra 4 to the top.
        int insetRight = blurPx + Math.max(0, offsetXPx);
        int insetTop = blurPx + Math.max(0, -offsetYPx);
        int insetBottom = blurPx + Math.max(0, offsetYPx);

        // Blur is passed as at least 1 px, while the insets above use the unraised value, so a
        // zero blur reserves no blur padding.
        SoftShadowDrawable shadowDrawable = new SoftShadowDrawable(
                borderRadiusPx,
                Math.max(1f, blurPx),
                offsetXPx,
                offsetYPx,
                insetLeft,
                insetTop,
                insetRight,
                insetBottom,
                shadowArgb);
        container.setBackground(shadowDrawable);
        // Padding becomes the insets and margins shrink by the same amounts, so the shadow fills
        // the padding while the container's content stays in place.
        applyShadowInsets(container, insetLeft, insetTop, insetRight, insetBottom);
    }

    /**
     * Example: margin 8, current padding 0, inset 20 gives -12, and the content edge stays at -12
     * + 20 = 8. Calling again with padding already 20 keeps -12, and clearing with inset 0 gives 8
     * again, so repeated calls do not drift.
     */
    static int compensatedMargin(final int marginPx, final int paddingPx, final int insetPx) {
        return marginPx + paddingPx - insetPx;
    }

    /**
     * Margins are compensated only for MarginLayoutParams; with other params only the padding
     * changes, which pushes the content inward by the insets.
     */
    private static void applyShadowInsets(@NonNull ViewGroup container, int left, int top, int right, int bottom) {
        ViewGroup.LayoutParams lp = container.getLayoutParams();
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) lp;
            // Insets are left/right but margins are start/end, so right-to-left layouts swap the
            // sides before compensating.
            boolean rtl = container.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
            int insetStart = rtl ? right : left;
            int insetEnd = rtl ? left : right;
            margins.setMarginStart(compensatedMargin(
                    margins.getMarginStart(), container.getPaddingStart(), insetStart));
            margins.setMarginEnd(compensatedMargin(
                    margins.getMarginEnd(), container.getPaddingEnd(), insetEnd));
            margins.topMargin = compensatedMargin(margins.topMargin, container.getPaddingTop(), top);
            margins.bottomMargin = compensatedMargin(
                    margins.bottomMargin, container.getPaddingBottom(), bottom);
            container.setLayoutParams(margins);
        }
        // Padding is set after the margins because compensatedMargin reads the old padding.
        container.setPadding(left, top, right, bottom);
    }

    /**
     * Undoes applyShadow; setting insets to zero folds any existing padding back into the margins.
     */
    private static void clearShadow(@NonNull ViewGroup container) {
        container.setElevation(0f);
        container.setOutlineProvider(null);
        // This replaces any shadow drawable left by an earlier applyShadow.
        container.setBackgroundColor(Color.TRANSPARENT);
        container.setLayerType(View.LAYER_TYPE_NONE, null);
        applyShadowInsets(container, 0, 0, 0, 0);
    }

    /**
     * A present key with a non-numeric value still yields the default through optDouble; a present
     * number is cast to float.
     */
    private static float resolveShadowFloat(@Nullable JSONObject root, String key, float defaultValue) {
        JSONObject shadow = root != null ? root.optJSONObject("shadow") : null;
        if (shadow == null || !shadow.has(key)) {
            return defaultValue;
        }
        return (float) shadow.optDouble(key, defaultValue);
    }

    /**
     * Whitespace around the value is allowed, since the match runs on the trimmed string.
     */
    private static boolean looksLikeColorHex(@Nullable String value) {
        if (isEmpty(value)) {
            return false;
        }
        // Accepts #RRGGBB and #AARRGGBB, the forms Color.parseColor reads.
        return value.trim().matches("#([0-9A-Fa-f]{6}|[0-9A-Fa-f]{8})");
    }

    /**
     * The theme is the fallback only when it is in hex form; otherwise the
     * HelpCenterDefaults.CardFill values are used.
     */
    private static int resolveBackgroundColorInt(@Nullable JSONObject cardConfig, @Nullable String colorFallback) {
        // Only card.background feeds the fill; the fallback alpha
        // HelpCenterDefaults.CardFill.ALPHA is treated as opaque by resolveFillColorInt if it lies
        // outside 0–1.
        JSONObject card = cardConfig != null ? cardConfig.optJSONObject("card") : null;
        return resolveFillColorInt(
                card,
                looksLikeColorHex(colorFallback) ? colorFallback.trim() : HelpCenterDefaults.CardFill.COLOR,
                HelpCenterDefaults.CardFill.ALPHA);
    }

    /**
     * Tries primary, then fallback, then white.
     */
    private static int parseColorOrFallback(@Nullable String primary, @Nullable String fallback) {
        Integer parsed = tryParseColor(primary);
        if (parsed != null) {
            return parsed;
        }
        parsed = tryParseColor(fallback);
        return parsed != null ? parsed : Color.WHITE;
    }

    /**
     * Any exception from Color.parseColor, such as IllegalArgumentException for unknown text,
     * becomes null so callers move on to their next candidate.
     */
    @Nullable
    private static Integer tryParseColor(@Nullable String value) {
        // A whitespace-only string is not empty here; it trims to an empty string, fails to parse
        // and still yields null.
        if (isEmpty(value)) {
            return null;
        }
        try {
            return Color.parseColor(value.trim());
        } catch (Exception ignored) {
            return null;
        }
    }

    private static int colorWithOpacity(int color, float opacity) {
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        // Example: opacity 0.5 gives alpha round(127.5) = 128.
        return Color.argb(Math.round(clamp01(opacity) * 255), r, g, b);
    }

    /**
     * NaN fails both comparisons and is returned unchanged.
     */
    private static float clamp01(float value) {
        if (value < 0f) {
            return 0f;
        }
        if (value > 1f) {
            return 1f;
        }
        return value;
    }

    /**
     * Whitespace-only strings count as non-empty; callers rely on trim and parsing to reject them.
     */
    private static boolean isEmpty(@Nullable String value) {
        return value == null || value.isEmpty();
    }

    /**
     * Background drawable that paints a blurred rounded-rect shadow around a transparent card
     * hole, rendered once per size into a cached bitmap.
     */
    private static final class SoftShadowDrawable extends Drawable {
        /**
         * Shared transfer mode used to erase the card interior after the blur is drawn.
         */
        private static final Xfermode CLEAR = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);

        /**
         * Geometry in px fixed at construction; the insets mark the card rect inside the bounds,
         * and dx/dy shift only the shadow shape.
         */
        private final float cornerRadiusPx;
        private final float blurPx;
        private final float dxPx;
        private final float dyPx;
        private final float insetLeft;
        private final float insetTop;
        private final float insetRight;
        private final float insetBottom;
        private final int shadowColor;
        private final Paint paint;
        /**
         * Cached render plus the size it was made for; zero sizes mean no cache.
         */
        private Bitmap shadowBitmap;
        private int bitmapW;
        private int bitmapH;

        SoftShadowDrawable(float cornerRadiusPx,
                           float blurPx,
                           float dxPx,
                           float dyPx,
                           float insetLeft,
                           float insetTop,
                           float insetRight,
                           float insetBottom,
                           int shadowColor) {
            // The paint is reused across renders; its mask filter and transfer mode are reset
            // after each use.
            this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            this.cornerRadiusPx = cornerRadiusPx;
            this.blurPx = blurPx;
            this.dxPx = dxPx;
            this.dyPx = dyPx;
            this.insetLeft = insetLeft;
            this.insetTop = insetTop;
            this.insetRight = insetRight;
            this.insetBottom = insetBottom;
            this.shadowColor = shadowColor;
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            Rect bounds = getBounds();
            int w = bounds.width();
            int h = bounds.height();
            // Empty bounds draw nothing and keep any existing bitmap.
            if (w <= 0 || h <= 0) {
                return;
            }
            // Rebuilt only when the size differs; a failed allocation leaves this frame without a
            // shadow and is retried on the next draw.
            Bitmap bmp = ensureBitmap(w, h);
            if (bmp == null) {
                return;
            }
            // The bitmap is rendered in bounds-local coordinates, so it is placed at the bounds'
            // top-left.
            canvas.drawBitmap(bmp, bounds.left, bounds.top, null);
        }

        @Override
        protected void onBoundsChange(@NonNull Rect bounds) {
            super.onBoundsChange(bounds);
            // Any bounds change drops the cache, even a pure move, so the next draw renders again.
            recycleBitmap();
        }

        private void recycleBitmap() {
            if (shadowBitmap != null) {
                shadowBitmap.recycle();
                shadowBitmap = null;
                bitmapW = 0;
                bitmapH = 0;
            }
        }

        @Nullable
        private Bitmap ensureBitmap(int w, int h) {
            if (shadowBitmap != null && bitmapW == w && bitmapH == h) {
                return shadowBitmap;
            }
            recycleBitmap();
            Bitmap bmp;
            try {
                // Out-of-memory is caught so an oversized card skips its shadow instead of
                // failing.
                bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            } catch (OutOfMemoryError e) {
                return null;
            }
            bmp.eraseColor(Color.TRANSPARENT);
            Canvas canvas = new Canvas(bmp);
            // The inset rect is the area inside the padding that applyShadowInsets set, where the
            // card sits.
            float left = insetLeft;
            float top = insetTop;
            float right = w - insetRight;
            float bottom = h - insetBottom;
            // Draw smooth blurred shadow, then punch out the card interior.
            if (right > left && bottom > top) {
                paint.setXfermode(null);
                paint.setColor(shadowColor);
                // Mask blur radius is half the reserved blur and at least 1 px, leaving the
                // softened edge room in the padding. Example: blurPx 20 gives radius 10.
                paint.setMaskFilter(new BlurMaskFilter(
                        Math.max(1f, blurPx * 0.5f),
                        BlurMaskFilter.Blur.NORMAL));
                // The shadow shape is the card rect moved by dx and dy; the insets already include
                // room for that shift.
                canvas.drawRoundRect(
                        left + dxPx,
                        top + dyPx,
                        right + dxPx,
                        bottom + dyPx,
                        cornerRadiusPx,
                        cornerRadiusPx,
                        paint);
                paint.setMaskFilter(null);
                // CLEAR erases the unshifted card rect, so no shadow shows through a translucent
                // card fill.
                paint.setXfermode(CLEAR);
                canvas.drawRoundRect(left, top, right, bottom, cornerRadiusPx, cornerRadiusPx, paint);
                // Reset so the reused paint does not carry CLEAR into the next render.
                paint.setXfermode(null);
            }
            // Cached even when the insets left no room to draw, so a blank bitmap is reused for
            // this size.
            shadowBitmap = bmp;
            bitmapW = w;
            bitmapH = h;
            return shadowBitmap;
        }

        /**
         * Alpha and color filters are ignored; the look comes only from the baked bitmap.
         */
        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {
        }

        /**
         * Translucent because the bitmap is transparent around and inside the shadow ring.
         */
        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
