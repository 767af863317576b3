/*
 * Constant holder; CardFill groups the fallback card fill color and its alpha, where 1.0 is fully
 * opaque.
 */
package net.garrimex.common;

/**
 * Default values of the help center.
 */
public class HelpCenterDefaults {

    public static class CardFill {
        /** Card fill color (hex) used when neither the card config nor the theme gives one. */
        public static final String COLOR = "#333333";
        /** Alpha (0–1) of the fill color {@link #COLOR}. */
        public static final double ALPHA = 1.0d;
    }
}
