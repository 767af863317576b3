// Stand-in for the Tencent Cloud COS SDK (com.tencent.cos.xml.exception.CosXmlClientException), which is not served here.
package com.tencent.cos.xml.exception;

/**
 * A failure on the client side (local file, local I/O), before or without a service answer.
 */
public class CosXmlClientException extends Exception {
    public int errorCode;

    public CosXmlClientException(int errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }
}
