/*
 * Immutable holder of the game's init values: all three are fixed in the constructor and only read
 * back, so changing one needs a new instance.
 */
package com.ug.sdk.data;

/**
 * What the game passes to init: its app id and key, and the screen orientation
 * (lmdpass passes 2).
 */
public class UGInitParams {

    private final String appID;

    private final String appKey;

    private final int orientation;

    public UGInitParams(String appID, String appKey, int orientation) {
        this.appID = appID;
        this.appKey = appKey;
        this.orientation = orientation;
    }

    public String getAppID() {
        return appID;
    }

    public String getAppKey() {
        return appKey;
    }

    public int getOrientation() {
        return orientation;
    }
}
