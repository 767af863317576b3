/*
 * Shares the ShareData content; completion or an error code comes back through IJavaCallback.
 */
package com.bralazo.common.funcInterface;

import android.app.Activity;

import com.bralazo.common.callback.IJavaCallback;
import com.bralazo.common.data.ShareData;

public interface IShareProvider extends IEntity {
    void Share(Activity activity, ShareData data, IJavaCallback callback);
}
