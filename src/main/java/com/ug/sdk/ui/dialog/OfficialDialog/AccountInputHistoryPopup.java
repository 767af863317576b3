/*
 * Keeps a short list of phone numbers typed into an account field in shared preferences and offers
 * them back in a drop-down. savePhoneNumberHistory checks a number and rewrites the stored list, a
 * newline-joined string under HISTORY_KEY with the newest number last. setHistoryVisibility reads
 * that list, hides the anchor view when nothing is stored, and otherwise builds one popup whose
 * rows pass the chosen number to the caller and close it. The popup's rows are built once per
 * setHistoryVisibility call, so numbers saved later appear only after it is called again.
 */
package com.ug.sdk.ui.dialog.OfficialDialog;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ug.sdk.common.log.Log;
import com.ug.sdk.common.utils.RegulationUtil;
import com.ug.sdk.common.utils.StoreUtils;
import com.ug.sdk.core.R;

import java.util.ArrayList;
import java.util.List;

public class AccountInputHistoryPopup extends PopupWindow {
    interface OnHistorySelect {
        void onHistorySelect(String phoneNumber);
    }
    /**
     * Caps the saved list: savePhoneNumberHistory keeps MAX_HISTORY - 1 older numbers plus the new
     * one, so at most three are stored.
     */
    final private static int MAX_HISTORY = 3;
    final private static String HISTORY_KEY = "lmdAccountHistory";

    /**
     * Walks the array from its end so the newest number is the top row, skipping null or empty
     * entries; a null context or empty array leaves the popup without content.
     */
    void setHistoryContent(Context ct, String[] numbersHis, OnHistorySelect onHistorySelect) {
        final int total = numbersHis != null ? numbersHis.length : 0;
        if (ct == null || total == 0) return;

        LinearLayout layout = new LinearLayout(ct);
        LinearLayout.LayoutParams params;
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackground(ct.getDrawable(R.drawable.ui_shurukuang_v3));
        for (int i = total - 1; i >= 0; --i) {
            final String number = numbersHis[i];
            if (number == null || number.isEmpty()) continue;
            // The check runs before each add, so rows stop only once the layout already holds more
            // than MAX_HISTORY children, which allows up to four rows.
            if (layout.getChildCount() > MAX_HISTORY) break;

            final TextView text = new TextView(ct);
            text.setPadding(0, 0, 0, 0);
            text.setTextColor(Color.BLACK);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            text.setText(number);
            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Each row's lambda captures its own number; with no listener, a tap on a row does
            // nothing.
            text.setOnClickListener(onHistorySelect != null ? v -> {
                onHistorySelect.onHistorySelect(number);
            } : null);
            layout.addView(text, params);
        }

        super.setContentView(layout);
    }

    /**
     * When the parent is a View, the popup takes the parent's width and drops below it, so the
     * list spans the whole input row rather than the small anchor; otherwise it wraps its content
     * under the anchor.
     */
    void showHistoryAsDropDown(View anchor) {
        if (anchor == null) return;

        super.setOutsideTouchable(true);

        final ViewParent parent = anchor.getParent();
        if (parent instanceof View) {
            final View parentView = (View) parent;
            super.setWidth(parentView.getWidth());
            super.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            super.showAsDropDown(parentView);
        } else {
            super.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            super.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            super.showAsDropDown(anchor);
        }
    }

    /**
     * Joins with newlines and no trailing separator, so [a, b] gives "a\nb", which stringToArray
     * splits back into the same two entries.
     */
    private static String listToString(List<String> array) {
        if (array == null) return null;
        final StringBuilder sb = new StringBuilder();
        for (String number : array) {
            if (sb.length() > 0) sb.append("\n");
            sb.append(number);
        }
        return sb.toString();
    }

    private static String[] stringToArray(String history) {
        if (history == null) return null;
        return history.split("\n");
    }

    /**
     * SharedPreferences.getString throws ClassCastException when the key holds a non-string value;
     * any exception removes the entry so later reads start empty.
     */
    private static String[] loadInputNumbersHistory(SharedPreferences sp) {
        if (sp == null) return null;

        String[] numbers;
        try {
            final String history = sp.getString(HISTORY_KEY, null);
            numbers = stringToArray(history);
        } catch (Exception e) {
            Log.e("UGSDK", "Exception load loadInputNumbersHistory,Now delete it.\ne=" + e);
            sp.edit().remove(HISTORY_KEY).apply();
            numbers = null;
        }

        return numbers;
    }

    /**
     * Saves nothing and returns false for a null activity, a number blank after trimming, one
     * failing RegulationUtil.checkPhoneRealse, or missing preferences.
     */
    static boolean savePhoneNumberHistory(Activity activity, String phoneNumber) {
        if (phoneNumber != null) phoneNumber = phoneNumber.trim();
        if (activity == null || phoneNumber == null || phoneNumber.isEmpty()) {
            Log.w("UGSDK", "Error save phone number into history while invalid."+ phoneNumber);
            return false;
        }

        if (!RegulationUtil.checkPhoneRealse(phoneNumber, activity)) {
            Log.w("UGSDK", "Fail save phone number into history while format invalid." + phoneNumber);
            return false;
        }

        final SharedPreferences sp = StoreUtils.getSharedPreferences(activity);
        if (sp == null) return false;

        final String[] numbersHis = loadInputNumbersHistory(sp);
        final List<String> numbersNow = new ArrayList<>();
        if (numbersHis != null) {
            // Walks from the newest stored number back, keeping at most MAX_HISTORY - 1 distinct
            // others and inserting each at the front to keep oldest-first order. Example: stored
            // a, b, c with new b gives c kept, b skipped, a kept, so a, c, then b appended as
            // newest.
            for (int i = numbersHis.length - 1; i >=0 && numbersNow.size() < MAX_HISTORY - 1; --i) {
                final String number = numbersHis[i];
                if (number != null && !number.isEmpty() && !number.equals(phoneNumber) && !numbersNow.contains(number)) {
                    numbersNow.add(0, number);
                }
            }
        }
        numbersNow.add(phoneNumber);

        Log.d("UGSDK", "Save phone number into history."+ phoneNumber);

        final String history = listToString(numbersNow);
        if (history != null && !history.isEmpty()) {
            sp.edit().putString(HISTORY_KEY, history).apply();
        } else {
            sp.edit().remove(HISTORY_KEY).apply();
        }

        return true;
    }

    /**
     * Selecting a row forwards the number to onHistorySelect, if given, and then dismisses the
     * popup; clicking the anchor opens it.
     */
    static void setHistoryVisibility(View anchor, OnHistorySelect onHistorySelect) {
        if (anchor == null) {
            Log.e("UGSDK", "Error set account input history visibility while view null.");
            return;
        }

        final SharedPreferences sp = StoreUtils.getSharedPreferences(anchor.getContext());
        final String[] numbersHis = sp != null ? loadInputNumbersHistory(sp) : null;

        if (numbersHis == null || numbersHis.length == 0) {
            anchor.setVisibility(View.INVISIBLE);
            Log.d("UGSDK", "Hidden account input history while numbers empty.");
            return;
        }

        Log.d("UGSDK", "Show account input history visibility." + numbersHis.length);
        anchor.setVisibility(View.VISIBLE);
        final AccountInputHistoryPopup popup = new AccountInputHistoryPopup();
        popup.setHistoryContent(anchor.getContext(), numbersHis, phoneNumber -> {
            if (onHistorySelect != null) onHistorySelect.onHistorySelect(phoneNumber);
            popup.dismiss();
        });
        anchor.setOnClickListener(popup::showHistoryAsDropDown);
    }
}
