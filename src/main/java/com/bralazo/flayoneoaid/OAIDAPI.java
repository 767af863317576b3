/*
 * Fetches the OAID before SDK initialisation and serves it afterwards. BeforeInit wraps the
 * caller's callback in a TimeOutCallback and calls Finish either when the identifier arrives or at
 * once when the device lacks support. GetOAID then returns the value kept in a static field shared
 * by all instances.
 */
package com.bralazo.flayoneoaid;

import android.app.Activity;

import com.flayone.oaid.MyOAID;
import com.flayone.oaid.ResultCallBack;
import com.bralazo.common.callback.IJavaCallback;
import com.bralazo.common.funcInterface.IBeforeInitProvider;
import com.bralazo.common.funcInterface.IGetOAIDProvider;
import com.bralazo.sdk.TimeOutCallback;

public class OAIDAPI implements IBeforeInitProvider, IGetOAIDProvider {
    /**
     * Stays empty until a result arrives, so GetOAID called earlier or on an unsupported device
     * returns an empty string.
     */
    private static String OAID = "";
    private TimeOutCallback timeOutCallback;

    @Override
    public void BeforeInit(Activity activity, boolean isPortrait, IJavaCallback callback) {
        timeOutCallback = new TimeOutCallback(this.timeOutCallback, true, callback, 2000);
        if (MyOAID.isSupportOAID(activity)) {
            MyOAID.getOAID(activity, new ResultCallBack() {
                @Override
                public void onResult(String oaid) {
                    OAID = oaid;
                    timeOutCallback.Finish();
                }
            });
        } else {
            timeOutCallback.Finish();
        }
    }

    @Override
    public String GetOAID(Activity activity) {
        return OAID;
    }
}
