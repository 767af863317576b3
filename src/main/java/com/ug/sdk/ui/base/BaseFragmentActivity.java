package com.ug.sdk.ui.base;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Host of the SDK's page fragments (BaseFragment: RegisterFragment, ResetPasswordFragment). It
 * shows one fragment at a time in the window's content view; back goes to the shown fragment's
 * back callback when it has one.
 */
public class BaseFragmentActivity extends FragmentActivity {

    /**
     * Replaces the shown fragment.
     */
    public void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, fragment)
                .commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        Fragment current = getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (current instanceof BaseFragment && ((BaseFragment) current).backCallback != null) {
            ((BaseFragment) current).backCallback.onBack();
            return;
        }
        super.onBackPressed();
    }
}
