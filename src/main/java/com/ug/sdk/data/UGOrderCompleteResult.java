package com.ug.sdk.data;

/**
 * Answer of the order complete request: the server's check state of the purchase.
 */
public class UGOrderCompleteResult {

    private int checkState;

    public void setCheckState(int checkState) {
        this.checkState = checkState;
    }
}
