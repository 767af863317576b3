/*
 * Defines what each share platform must provide: init with an Activity, share on request, and
 * handle forwarded activity results; checkAppInstalled reports true unless a platform overrides
 * it.
 */
package com.ug.sdk.service.share;

import android.app.Activity;
import android.content.Intent;

import com.ug.sdk.data.UGShareObject;

public interface IShareComponent {

    void init(Activity activity);

    void onActivityResultForShare(int requestCode, int resultCode, Intent data);

    void share(Activity activity, int shareType, UGShareObject shareObject, IShareCallBack callBack);

    default boolean checkAppInstalled(){
        return true;
    }
}
