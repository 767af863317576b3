/*
 * One method reports how the rating dialogs ended, with a code and a short message.
 */
package com.ug.sdk.service.evaluate;

/**
 * Outcome of the rating dialogs: 0 "success" (rated in the store or sent a suggestion),
 * 1 "failed" (closed or cancelled).
 */
public interface IEvaluateResultCallback {

    void onEvaluateResult(int code, String msg);
}
