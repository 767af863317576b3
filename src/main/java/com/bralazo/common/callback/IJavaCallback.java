/*
 * Used by the init, pay and share providers to report an outcome with no payload.
 */
package com.bralazo.common.callback;

/**
 * 无返回数据的结果回调；Finish 与 Error 二者只会回调其一
 */
public interface IJavaCallback {
    void Finish();

    void Error(int code, String message);
}
