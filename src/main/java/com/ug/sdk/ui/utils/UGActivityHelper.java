/*
 * Form helper for required fields: checkEmpty returns true when the caller should stop, after it
 * has shown the tip and focused the field.
 */
package com.ug.sdk.ui.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.EditText;

import com.ug.sdk.common.utils.ResourceUtils;

public class UGActivityHelper {

    /**
     * True when the field holds no text (spaces count as text). Then the tip, a string resource
     * name such as "R.string.ug_10051", is shown and the field takes the focus.
     */
    public static boolean checkEmpty(Activity activity, EditText editText, String tipResName) {
        if (!TextUtils.isEmpty(editText.getText())) {
            return false;
        }
        ResourceUtils.showTip(activity, tipResName);
        // The focus moves after the tip, so the user lands on the field that still has to be
        // filled.
        editText.requestFocus();
        return true;
    }
}
