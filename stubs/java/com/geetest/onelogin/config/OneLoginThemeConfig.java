// Stand-in for the Geetest OneLogin auth page theme (com.geetest.onelogin.config.OneLoginThemeConfig); a plain stand-in that keeps the values set.
package com.geetest.onelogin.config;

import android.graphics.Typeface;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class OneLoginThemeConfig {
    /** Each setter's name (without "set") and the values given to it. */
    public final Map<String, Object[]> values;

    private OneLoginThemeConfig(Map<String, Object[]> values) {
        this.values = Collections.unmodifiableMap(new LinkedHashMap<>(values));
    }

    public static class Builder {
        /**
         * Only the setters actually called leave an entry here, and there are no defaults. The
         * OneLogin SDK's builder starts from its own default theme, so any attribute that is not
         * set still gets a value there.
         */
        private final Map<String, Object[]> values = new LinkedHashMap<>();

        private Builder put(String name, Object... args) {
            values.put(name, args);
            return this;
        }

        public Builder setAuthBGImgPath(String path) {
            return put("AuthBGImgPath", path);
        }

        public Builder setDialogTheme(boolean isDialog, int width, int height, int x, int y,
                                      boolean isBottom, boolean isWebViewDialog) {
            return put("DialogTheme", isDialog, width, height, x, y, isBottom, isWebViewDialog);
        }

        public Builder setStatusBar(int color, UserInterfaceStyle style, boolean lightColor) {
            return put("StatusBar", color, style, lightColor);
        }

        public Builder setAuthNavLayout(int color, int height, boolean hidden, boolean transparent) {
            return put("AuthNavLayout", color, height, hidden, transparent);
        }

        public Builder setAuthNavReturnImgView(String image, int width, int height, boolean hidden, int offsetX) {
            return put("AuthNavReturnImgView", image, width, height, hidden, offsetX);
        }

        public Builder setLogoImgView(String image, int width, int height, boolean hidden, int offsetY,
                                      int offsetYB, int offsetX) {
            return put("LogoImgView", image, width, height, hidden, offsetY, offsetYB, offsetX);
        }

        public Builder setSloganView(int color, int size, int offsetY, int offsetYB, int offsetX) {
            return put("SloganView", color, size, offsetY, offsetYB, offsetX);
        }

        public Builder setSloganLayout(int width, int height) {
            return put("SloganLayout", width, height);
        }

        public Builder setBlockReturnEvent(boolean blockReturnKey, boolean blockReturnButton) {
            return put("BlockReturnEvent", blockReturnKey, blockReturnButton);
        }

        public Builder setNumberView(int color, int size, int offsetY, int offsetYB, int offsetX) {
            return put("NumberView", color, size, offsetY, offsetYB, offsetX);
        }

        public Builder setNumberViewTypeface(Typeface typeface) {
            return put("NumberViewTypeface", typeface);
        }

        public Builder setLogBtnLayout(String image, String uncheckedImage, int width, int height, int offsetY,
                                       int offsetYB, int offsetX) {
            return put("LogBtnLayout", image, uncheckedImage, width, height, offsetY, offsetYB, offsetX);
        }

        public Builder setLogBtnTextViewTypeface(Typeface typeface) {
            return put("LogBtnTextViewTypeface", typeface);
        }

        public Builder setLogBtnTextView(String text, int color, int size) {
            return put("LogBtnTextView", text, color, size);
        }

        public Builder setLogBtnLoadingView(String image, int width, int height, int offsetRight) {
            return put("LogBtnLoadingView", image, width, height, offsetRight);
        }

        public Builder setPrivacyCheckBox(String uncheckedImage, String checkedImage, boolean checked,
                                          int width, int height) {
            return put("PrivacyCheckBox", uncheckedImage, checkedImage, checked, width, height);
        }

        public Builder setPrivacyLayout(int width, int offsetY, int offsetYB, int offsetX, boolean gravityCenter) {
            return put("PrivacyLayout", width, offsetY, offsetYB, offsetX, gravityCenter);
        }

        public Builder setPrivacyClauseView(int baseColor, int clauseColor, int size) {
            return put("PrivacyClauseView", baseColor, clauseColor, size);
        }

        public Builder setPrivacyAddFrenchQuotes(boolean add) {
            return put("PrivacyAddFrenchQuotes", add);
        }

        public Builder setPrivacyTextView(String before, String operatorEnd, String between, String end) {
            return put("PrivacyTextView", before, operatorEnd, between, end);
        }

        public Builder setPrivacyClauseText(String name1, String url1, String name2, String url2,
                                            String name3, String url3) {
            return put("PrivacyClauseText", name1, url1, name2, url2, name3, url3);
        }

        public OneLoginThemeConfig build() {
            return new OneLoginThemeConfig(values);
        }
    }
}
