/*
 * Single-method converter that LmdJsonObject uses to map nested JSON objects to types.
 */
package com.bralazo.common.callback;

/**
 * 把 A 转换为 B
 */
public interface Transformer<A, B> {
    B onTransform(A a);
}
