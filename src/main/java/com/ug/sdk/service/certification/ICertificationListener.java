/*
 * Reports the end of the real-name flow through one method, so success and failure arrive at the
 * same place and are told apart only by code.
 */
package com.ug.sdk.service.certification;

/**
 * Outcome of the real-name dialogs: 0 adult, 1 not adult with play time left, 2 not adult
 * without play time left (message is the server's data); on a failed request the server's error
 * code and message.
 */
public interface ICertificationListener {

    void onCertificationResult(int code, String message);
}
