/*
 * Contract for one login method. Every hook has an empty default, and IsInitSuc defaults to true,
 * so an implementation overrides only the calls it needs.
 */
package com.ug.sdk.service.login;

import android.app.Activity;
import android.content.Intent;

public interface ILoginComponent {

    default void init(Activity activity) {

    }

    default void login(Activity activity) {
    }

    default boolean IsInitSuc(Activity activity){
        return true;
    }

    default void logout(Activity activity) {
    }

    default void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    interface IOneLoginPass {

    }
}
