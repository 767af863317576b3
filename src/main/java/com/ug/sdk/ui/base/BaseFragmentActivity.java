/*
 * Routes the back key to the fragment shown in the content view. A BaseFragment with a back
 * callback takes it alone; anything else gets the activity's default back handling.
 */
package com.ug.sdk.ui.base;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Host of the SDK's page fragments (BaseFragment: RegisterFragment, ResetPasswordFragment), shown
 * in the window's content view; back goes to the shown fragment's back callback when it has one.
 */
public class BaseFragmentActivity extends FragmentActivity {

    @Override
    public void onBackPressed() {
        Fragment current = getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (current instanceof BaseFragment && ((BaseFragment) current).backCallback != null) {
            ((BaseFragment) current).backCallback.onBack();
            // Returning here skips the default handling, which would pop the back stack or finish
            // the activity.
            return;
        }
        super.onBackPressed();
    }
}
