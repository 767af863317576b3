/*
 * Keeps a singleton, created on first use, that owns an OAIDHelper. init builds the helper, and
 * getOAID takes a context and an OAIDCallback.
 */
package com.ug.sdk.tmp;

import android.content.Context;

import com.ug.sdk.tmp.oaid.OAIDCallback;
import com.ug.sdk.tmp.oaid.OAIDHelper;

public class OAIDMngr {
    private OAIDHelper oaidHelper;
    private static OAIDMngr instance;

    public static OAIDMngr getInstance() {
        if (instance == null)
            instance = new OAIDMngr();

        return instance;
    }

    public void getOAID(Context context, OAIDCallback callback) {
    }

    public void init() {
        oaidHelper = new OAIDHelper();
    }

}
