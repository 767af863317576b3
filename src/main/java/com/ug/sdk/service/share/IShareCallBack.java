/*
 * One method carries every share outcome, told apart only by resultCode.
 */
package com.ug.sdk.service.share;

/**
 * Result of one share: 0 on success, a negative code with a message otherwise.
 */
public interface IShareCallBack {

    void onShareResult(int resultCode, String msg);
}
