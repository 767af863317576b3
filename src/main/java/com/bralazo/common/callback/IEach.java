/*
 * Callback that receives one element of type T per call.
 */
package com.bralazo.common.callback;

/**
 * 遍历回调，每个元素调用一次
 */
public interface IEach<T> {
    void Item(T item);
}
