/*
 * Triggers an account switch; the outcome is not returned through this call.
 */
package com.bralazo.common.funcInterface;

import android.app.Activity;

public interface ISwitchUserProvider extends IEntity {
    void SwitchUser(Activity activity);
}
