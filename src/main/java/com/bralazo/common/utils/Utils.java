/*
 * A null guard for applying a Transformer: the transformer is never called with a null value, and
 * a null input always yields null.
 */
package com.bralazo.common.utils;

import com.bralazo.common.callback.Transformer;

public class Utils {

    /**
     * transformer applied to value, or null when value is null.
     */
    public static <T, R> R runIfNotNull(T value, Transformer<T, R> transformer) {
        if (value == null) {
            return null;
        }
        return transformer.onTransform(value);
    }
}
