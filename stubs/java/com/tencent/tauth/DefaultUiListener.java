// Stand-in for the QQ open SDK's listener adapter (com.tencent.tauth.DefaultUiListener); a plain stand-in.
package com.tencent.tauth;

/**
 * Ignores every result; subclasses override the ones they want.
 */
public class DefaultUiListener implements IUiListener {
    @Override
    public void onComplete(Object response) {
    }

    @Override
    public void onError(UiError error) {
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onWarning(int code) {
    }
}
