package net.garrimex.common;

/**
 * Default values of the help center. The names are kept as the callers use them.
 */
public class c_2 {

    public static class a_2 {
        /** Card fill color (hex) used when neither the card config nor the theme gives one. */
        public static final String k = "#333333";
        /** Alpha (0–1) of the fill color {@link #k}. */
        public static final double l = 1.0d;
    }
}
