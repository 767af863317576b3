/*
 * Delivers the support flag, the limit flag and three device ID strings in one call.
 */
package com.ug.sdk.tmp.oaid;

/**
 * Receives device ID results; the ID strings are only meaningful when support is true.
 */
public interface OAIDCallback {
    public void onIdsValid(boolean support, boolean isLimited, String OAID, String VAID, String AAID);
}
