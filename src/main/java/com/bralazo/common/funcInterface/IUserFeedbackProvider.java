/*
 * Submits feedback text with role id and server name; completion or an error comes back through
 * IJavaCallback.
 */
package com.bralazo.common.funcInterface;

import android.app.Activity;

import com.bralazo.common.callback.IJavaCallback;
import com.bralazo.common.data.ReviewFeedbackData;

public interface IUserFeedbackProvider extends IEntity {
    void UserFeedback(Activity activity, ReviewFeedbackData data, IJavaCallback callback);
}
