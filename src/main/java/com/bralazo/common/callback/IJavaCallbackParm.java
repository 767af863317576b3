/*
 * Result callback with a typed payload, such as BooleanData or RefreshTokenData.
 */
package com.bralazo.common.callback;

/**
 * 带返回数据的结果回调；Finish 与 Error 二者只会回调其一
 */
public interface IJavaCallbackParm<T> {
    void Finish(T args);

    void Error(int code, String message);
}
