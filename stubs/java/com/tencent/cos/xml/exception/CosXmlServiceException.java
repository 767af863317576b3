// Stand-in for the Tencent Cloud COS SDK (com.tencent.cos.xml.exception.CosXmlServiceException), which is not served here.
package com.tencent.cos.xml.exception;

/**
 * A failure answered by the service, with its HTTP status code.
 */
public class CosXmlServiceException extends Exception {
    private final int statusCode;

    public CosXmlServiceException(int statusCode, String message) {
        super(message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
