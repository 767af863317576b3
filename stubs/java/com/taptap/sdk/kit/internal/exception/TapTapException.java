// Stand-in for the TapTap SDK v4 error (com.taptap.sdk.kit.internal.exception.TapTapException); a plain stand-in.
package com.taptap.sdk.kit.internal.exception;

public class TapTapException extends Exception {
    public final int code;

    public TapTapException(int code, String message) {
        super(message);
        this.code = code;
    }

    @Override
    public String toString() {
        return "TapTapException{code=" + code + ", message=" + getMessage() + "}";
    }
}
