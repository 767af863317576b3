/*
 * Base for the SDK's fragments: it keeps the hosting activity from onAttach and wraps the shared
 * loading indicator for subclasses.
 */
package com.ug.sdk.ui.base;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.ug.sdk.ui.utils.UGLoadingUtils;

public class BaseFragment extends Fragment {
    protected BaseFragmentActivity activity;
    protected IBackCallback backCallback;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // This cast throws ClassCastException if the host is not a BaseFragmentActivity, so these
        // fragments can only attach to such activities.
        this.activity = (BaseFragmentActivity) context;
    }

    protected void showLoading() {
        UGLoadingUtils.showLoading(activity);
    }

    protected void hideLoading() {
        UGLoadingUtils.hideLoading();
    }

    public void setBackCallback(IBackCallback callback) {
        this.backCallback = callback;
    }

    public interface IBackCallback {
        void onBack();
    }
}
