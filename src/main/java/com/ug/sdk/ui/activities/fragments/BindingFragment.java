/*
 * Holds only the nested callback; the final class has no fields or methods of its own, and
 * implementors receive the user after a successful binding.
 */
package com.ug.sdk.ui.activities.fragments;

import com.ug.sdk.data.UGUser;

/**
 * Binding step of the account flows. Only its flow callback is used: BindingDialog tells it when
 * a social account was bound.
 */
public final class BindingFragment {

    public interface IBindingFlowCallback {
        void onSocailBindingSuccess(UGUser user);
    }
}
