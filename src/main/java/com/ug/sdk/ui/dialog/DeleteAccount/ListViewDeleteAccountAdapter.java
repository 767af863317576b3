/*
 * ListView adapter over a raw ArrayList whose elements are cast to UGRoleData. getView reuses a
 * recycled TextView or builds a centred one with padding, then fills it from the role at that
 * position.
 */
package com.ug.sdk.ui.dialog.DeleteAccount;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ug.sdk.common.utils.ScreenUtil;
import com.ug.sdk.data.UGRoleData;

import java.util.ArrayList;

/**
 * Rows of the role list in DeleteAccountDialog, one per UGRoleData, as
 * "name / level / server" under the list title of the same form. A null list has no rows, so the
 * list's empty view shows.
 */
public class ListViewDeleteAccountAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Held by reference, not copied; an element of any other type fails with ClassCastException
     * when its row is drawn.
     */
    private final ArrayList roleList;

    public ListViewDeleteAccountAdapter(Context context, ArrayList roleList) {
        this.context = context;
        this.roleList = roleList;
    }

    @Override
    public int getCount() {
        return roleList == null ? 0 : roleList.size();
    }

    @Override
    public Object getItem(int position) {
        // The ListView only asks for positions below getCount, so a null list never reaches this
        // line through it.
        return roleList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row;
        // A recycled row keeps the styling it got when it was built; only its text is set again
        // below.
        if (convertView instanceof TextView) {
            row = (TextView) convertView;
        } else {
            row = new TextView(context);
            int padding = ScreenUtil.dpToPx(context.getResources().getDisplayMetrics(), 8);
            row.setPadding(padding, padding, padding, padding);
            row.setGravity(Gravity.CENTER);
            row.setTextSize(14);
            row.setTextColor(Color.parseColor("#333333"));
        }
        UGRoleData role = (UGRoleData) getItem(position);
        // A role with a null name, level "10" and server "S1" reads " / 10 / S1".
        row.setText(text(role.getRoleName()) + " / " + text(role.getRoleLevel()) + " / " + text(role.getServerName()));
        return row;
    }

    private static String text(String value) {
        // Null becomes empty so the separators still appear and no "null" is printed.
        return value == null ? "" : value;
    }
}
