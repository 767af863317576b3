/*
 * Builds a permission explanation dialog entirely in code and reports the outcome through
 * IRequestPermissionCallBack. showDialog checks the grant first and only builds and shows the
 * dialog when the permission is missing. onCreateView lays out three texts and two buttons, and
 * initView then attaches the click handlers; each handler requests dismiss before reporting. Every
 * field is final, so a dialog re-created by the framework through the no-arg constructor keeps its
 * empty values for its whole life.
 */
package com.ug.sdk.ui.dialog.PermissionDeclare;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ug.sdk.common.log.Log;
import com.ug.sdk.common.utils.ResourceUtils;
import com.ug.sdk.common.utils.ScreenUtil;
import com.ug.sdk.service.permission.IRequestPermissionCallBack;
import com.ug.sdk.ui.dialog.BaseDialog.BaseDialogFragment;

/**
 * Tells the user why a permission is needed before the system asks for it. Confirming starts the
 * system request (result 2, its answer goes to the activity's onRequestPermissionsResult);
 * cancelling reports 1. A permission that is already granted reports 0 and shows nothing.
 */
public class PermissionDeclareDialog extends BaseDialogFragment {

    private final String permissionTitle;
    private final String permissionName;
    private final String permissionDescribe;
    private final String permission;
    /**
     * Passed unchanged to requestPermissions, so the activity's onRequestPermissionsResult can
     * match the answer to this request.
     */
    private final int requestCode;
    /**
     * Null only through the no-arg constructor. The click handlers check for it, but showDialog
     * calls it directly on the granted path, so showDialog needs a callback.
     */
    private final IRequestPermissionCallBack callback;
    /**
     * Created in onCreateView and wired in initView, which runs after it; both are null until the
     * view exists.
     */
    private Button cancelButton;
    private Button okButton;

    public PermissionDeclareDialog(Activity activity, String permissionTitle, String permissionName, String permissionDescribe,
                                   String permission, int requestCode, IRequestPermissionCallBack callback) {
        super(activity);
        this.permissionTitle = permissionTitle;
        this.permissionName = permissionName;
        this.permissionDescribe = permissionDescribe;
        this.permission = permission;
        this.requestCode = requestCode;
        this.callback = callback;
    }

    /**
     * Re-created by the framework: shows empty texts and reports to no one.
     */
    public PermissionDeclareDialog() {
        this.permissionTitle = "";
        this.permissionName = "";
        this.permissionDescribe = "";
        this.permission = "";
        this.requestCode = 0;
        this.callback = null;
    }

    public static void showDialog(Activity activity, String permissionTitle, String permissionName, String permissionDescribe,
                                  String permission, int requestCode, IRequestPermissionCallBack callback) {
        // Activity.checkSelfPermission and the requestPermissions used in onAllow are available
        // from API 23.
        if (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            Log.d("UGSDK", "permission already granted: " + permission);
            callback.onRequestResult(0, permission);
            return;
        }
        PermissionDeclareDialog dialog = new PermissionDeclareDialog(activity, permissionTitle, permissionName,
                permissionDescribe, permission, requestCode, callback);
        // show commits the transaction, so this must be called before the activity saves its
        // state, or the commit throws.
        dialog.show(activity.getFragmentManager().beginTransaction(), "PermissionDeclareDialog");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Called only for the base class's window setup; its null return is ignored.
        super.onCreateView(inflater, container, savedInstanceState);
        // _context is the activity given to the constructor, or the host set in onAttach after
        // re-creation.
        DisplayMetrics dm = _context.getResources().getDisplayMetrics();
        int padding = ScreenUtil.dpToPx(dm, 20);

        LinearLayout root = new LinearLayout(_context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        root.setMinimumWidth(ScreenUtil.dpToPx(dm, 300));
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        // The window background is transparent from the base class, so this white rounded shape is
        // the visible card.
        background.setCornerRadius(ScreenUtil.dpToPx(dm, 12));
        root.setBackground(background);

        // Views are added in screen order: title, permission name, then description, each given
        // 6dp top spacing by text().
        root.addView(text(permissionTitle, 17, Color.parseColor("#333333"), true, Gravity.CENTER));
        root.addView(text(permissionName, 15, Color.parseColor("#333333"), true, Gravity.START));
        root.addView(text(permissionDescribe, 14, Color.parseColor("#666666"), false, Gravity.START));

        LinearLayout buttons = new LinearLayout(_context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setPadding(0, ScreenUtil.dpToPx(dm, 16), 0, 0);
        cancelButton = new Button(_context);
        cancelButton.setText(ResourceUtils.getString(_context, "R.string.ug_10014"));
        okButton = new Button(_context);
        okButton.setText(ResourceUtils.getString(_context, "R.string.ug_10013"));
        // Width 0 with weight 1 each splits the row evenly; cancel sits first, on the left in a
        // left-to-right layout.
        buttons.addView(cancelButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(okButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        return root;
    }

    private TextView text(String value, int sp, int color, boolean bold, int gravity) {
        TextView view = new TextView(_context);
        view.setText(value);
        view.setTextSize(sp);
        view.setTextColor(color);
        view.setGravity(gravity);
        if (bold) {
            view.setTypeface(Typeface.DEFAULT_BOLD);
        }
        view.setPadding(0, ScreenUtil.dpToPx(_context.getResources().getDisplayMetrics(), 6), 0, 0);
        return view;
    }

    @Override
    protected void initView(View view) {
        // Runs once per created view, after onCreateView has assigned both buttons.
        cancelButton.setOnClickListener(v -> onRefuse());
        okButton.setOnClickListener(v -> onAllow());
    }

    private void onAllow() {
        dismiss();
        // Requested on the Activity, so the system's answer goes to that activity's
        // onRequestPermissionsResult, not to this fragment.
        _context.requestPermissions(new String[]{permission}, requestCode);
        if (callback != null) {
            // Reported after the request is made, so 2 means the system prompt was started, not
            // that the permission was granted.
            callback.onRequestResult(2, permission);
        }
    }

    private void onRefuse() {
        dismiss();
        if (callback != null) {
            // Reports 1 without any system request, so the permission stays ungranted.
            callback.onRequestResult(1, permission);
        }
    }
}
