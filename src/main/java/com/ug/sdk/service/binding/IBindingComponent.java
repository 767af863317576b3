/*
 * Contract for a bindable account type: init prepares it, binding and unbinding start the flows,
 * and onActivityResult passes on results from activities those flows launch.
 */
package com.ug.sdk.service.binding;

import android.app.Activity;
import android.content.Intent;

/**
 * One third-party account type that can be bound to the logged-in account. Results go to
 * UGBindingManager.onBindingSuccess/onBindingFailed and onUnBindingSuccess/onUnBindingFailed.
 */
public interface IBindingComponent {

    void init(Activity activity);

    void binding(Activity activity);

    void unbinding(Activity activity);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
