/*
 * Shows a modal tip with a title, a scrollable description and one or two buttons, each button
 * tied to a ResultCallBack. The static showDialog overloads and the unbind and change-account
 * helpers build an instance and show it in a new fragment transaction. The constructors store
 * texts and callbacks in final fields, and initView later reads those fields to fill the layout. A
 * null callback hides its button, so the one-button form puts its callback in the left slot and
 * leaves the right one null. Either click runs its callback first and then dismisses the dialog.
 */
package com.ug.sdk.ui.dialog.Common;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ug.sdk.common.log.Log;
import com.ug.sdk.common.utils.ResourceUtils;
import com.ug.sdk.core.R;
import com.ug.sdk.ui.dialog.BaseDialog.BaseDialogFragment;

public class CommonTipsDialog extends BaseDialogFragment {

    private final String _strTitle;
    private final String _strDec;
    private final String _leftBtnTxt;
    private final String _rightBtnTxt;
    /**
     * Only the value 1 changes the right button, giving it the grey drawable looked up by name; 0
     * or any other value keeps the background from the layout.
     */
    private int _rightbtncolor = 0;
    /**
     * A null callback hides its button in initView, and a hidden button takes no clicks, so the
     * click handlers never run with a missing callback.
     */
    private final ResultCallBack _rightCallback;
    private final ResultCallBack _leftCallback;

    public CommonTipsDialog(Activity context, String title, String desc, ResultCallBack leftCallback, ResultCallBack rightCallback, String leftBtnTxt, String rightBtnTxt) {
        super(context);
        this._strTitle = title;
        this._strDec = desc;
        this._leftCallback = leftCallback;
        this._rightCallback = rightCallback;
        this._leftBtnTxt = leftBtnTxt;
        this._rightBtnTxt = rightBtnTxt;
    }

    /**
     * One-button form: the single callback and text go into the left slot and the right callback
     * stays null, so only the left button, ug_tips_cancel, is shown.
     */
    public CommonTipsDialog(Activity context, String title, String desc, ResultCallBack rightCallback, String rightBtnTxt) {
        super(context);
        this._leftCallback = rightCallback;
        this._rightCallback = null;
        this._strTitle = title;
        this._strDec = desc;
        this._leftBtnTxt = rightBtnTxt;
        this._rightBtnTxt = "";
    }

    public CommonTipsDialog(Activity context, String title, String desc, ResultCallBack leftCallback, ResultCallBack rightCallback, String leftBtnTxt, String rightBtnTxt, int rightbtncolor) {
        super(context);
        this._strTitle = title;
        this._strDec = desc;
        this._leftCallback = leftCallback;
        this._rightCallback = rightCallback;
        this._leftBtnTxt = leftBtnTxt;
        this._rightBtnTxt = rightBtnTxt;
        this._rightbtncolor = rightbtncolor;
    }

    /**
     * Leaves both callbacks null, so an instance built this way shows no buttons at all.
     */
    public CommonTipsDialog() {
        this._strTitle = "";
        this._strDec = "";
        this._leftCallback = null;
        this._rightCallback = null;
        this._leftBtnTxt = "";
        this._rightBtnTxt = "";
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        return inflater.inflate(R.layout.ug_layout_tips_dialog, container, false);
    }


    /**
     * 显示tips dialog 两个操作
     *
     * @param lpActivity               当前Activity
     * @param title                    标题
     * @param desc                     内容
     * @param leftcallback             左侧按钮点击执行的动作
     * @param rightcallback            右侧按钮点击执行的动作
     * @param leftbtntxt               左侧按钮标题文字信息
     * @param rightbtntxt              右侧按钮标题文字信息
     * @param rightbtncolor            为1时右侧按钮使用灰色背景
     */
    public static void showDialog(Activity lpActivity, String title, String desc, ResultCallBack leftcallback, ResultCallBack rightcallback, String leftbtntxt, String rightbtntxt, int rightbtncolor) {
        // Same as the seven-argument overload but passes rightbtncolor through, so a value of 1
        // greys the right button.
        CommonTipsDialog dialog = new CommonTipsDialog(lpActivity, title, desc, leftcallback, rightcallback, leftbtntxt, rightbtntxt, rightbtncolor);
        FragmentTransaction transaction = lpActivity.getFragmentManager().beginTransaction();
        dialog.show(transaction, "CommonTipsDialog");
    }

    /**
     * 显示tips dialog 两个操作
     *
     * @param lpActivity               当前Activity
     * @param title                    标题
     * @param desc                     内容
     * @param leftallback              左侧按钮点击执行的动作
     * @param rightcallback            右侧按钮点击执行的动作
     * @param leftbtntxt               左侧按钮标题文字信息
     * @param rightbtntxt              右侧按钮标题文字信息
     */
    public static void showDialog(Activity lpActivity, String title, String desc, ResultCallBack leftallback, ResultCallBack rightcallback, String leftbtntxt, String rightbtntxt) {
        CommonTipsDialog dialog = new CommonTipsDialog(lpActivity, title, desc, leftallback, rightcallback, leftbtntxt, rightbtntxt);
        FragmentTransaction transaction = lpActivity.getFragmentManager().beginTransaction();
        dialog.show(transaction, "CommonTipsDialog");
    }

    /**
     * 显示tips dialog 只有一个操作
     *
     * @param lpActivity  当前Activity
     * @param title       标题
     * @param desc        内容
     * @param callback    点击后返回回调方法
     * @param withBtnTxt  按钮显示的文字
     */
    public static void showDialog(Activity lpActivity, String title, String desc, ResultCallBack callback, String withBtnTxt) {
        CommonTipsDialog dialog = new CommonTipsDialog(lpActivity, title, desc, callback, withBtnTxt);
        FragmentTransaction transaction = lpActivity.getFragmentManager().beginTransaction();
        // Only this one-button overload guards show; an exception here, such as committing a
        // transaction after the activity has saved its state, is logged and no dialog appears.
        try {
            dialog.show(transaction, "CommonTipsDialog");
        } catch (Exception e) {
            Log.d("UGSDK", "open tip dialogFragment failed.");

        }
    }

    /**
     * 初始化xml数据并依据是否传入执行函数不显示按钮，不传入返回按钮文字
     *
     * @param contentView
     */
    @Override
    protected void initView(View contentView) {

        Button leftbtn = contentView.findViewById(R.id.ug_tips_cancel);
        // The listener is attached even when the button ends up hidden; a GONE button takes no
        // clicks, so OnclickLeft only runs when _leftCallback is set.
        leftbtn.setOnClickListener(v -> OnclickLeft());
        if (_leftCallback == null) {
            leftbtn.setVisibility(View.GONE);
        }
        leftbtn.setText(_leftBtnTxt);

        Button rightbtn = contentView.findViewById(R.id.ug_tips_ok);
        rightbtn.setOnClickListener(v -> OnclickRight());
        if (_rightCallback == null) {
            rightbtn.setVisibility(View.GONE);
        }
        // Example: showDialog(..., rightbtncolor = 1) lands here and swaps in the grey background,
        // while the overload without a colour leaves the field at 0 and skips this.
        if (_rightbtncolor == 1) {
            rightbtn.setBackground(ResourceUtils.getDrawable(_context, "R.drawable.ug_btn_huise"));
        }
        rightbtn.setText(_rightBtnTxt);

        TextView titleView = contentView.findViewById(R.id.ug_tips_title);
        titleView.setText(_strTitle);

        TextView textView = contentView.findViewById(R.id.ug_tips_desc);
        // Lets a description longer than the view scroll inside the TextView instead of being cut
        // off.
        textView.setMovementMethod(ScrollingMovementMethod.getInstance());
        textView.setText(_strDec);

        //创建一个位于两按钮间的分割线
        LinearLayout linearLayout = contentView.findViewById(R.id.linearlayout_button);
        GradientDrawable drawable = new GradientDrawable();
        // The drawable is sized 40 by 1, and SHOW_DIVIDER_MIDDLE draws it only between the
        // children, not at either end.
        drawable.setSize(40, 1);
        linearLayout.setDividerDrawable(drawable);
        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
    }

    /**
     * 点击左侧按钮时触发
     */
    public void OnclickLeft() {
        // The callback runs before dismiss, so an exception thrown by the callback leaves the
        // dialog open.
        _leftCallback.clickcallback();
        dismiss();
    }

    /**
     * 点击右侧按钮时触发
     */
    public void OnclickRight() {
        _rightCallback.clickcallback();
        dismiss();
    }

    public void googlereCommendation() {

        // Acts as if a button were pressed: the left callback is used when present, otherwise the
        // right one, and for the one-button form that is its only callback. The dialog is
        // dismissed even when both are null.
        if (_leftCallback != null) {
            _leftCallback.clickcallback();
        } else if (_rightCallback != null) {
            _rightCallback.clickcallback();
        }
        dismiss();
    }


    /**
     * 显示解绑窗口
     *
     * @param activity
     * @param unbindCallback
     */
    public static void ShowUnbindTips(Activity activity, ResultCallBack unbindCallback, ResultCallBack nounbindCallback) {
        String title = ResourceUtils.getString(activity, "R.string.ug_110002");
        String desc = ResourceUtils.getString(activity, "R.string.ug_110003");
        String leftbtntxt = ResourceUtils.getString(activity, "R.string.ug_10014");
        String rightbtntxt = ResourceUtils.getString(activity, "R.string.ug_10013");

        // The unbind callback goes on the left button and the keep-bound one on the right.
        CommonTipsDialog.showDialog(activity, title, desc, unbindCallback, nounbindCallback, leftbtntxt, rightbtntxt);
    }

    /**
     * 显示切换账号窗口
     *
     * @param activity
     * @param changeLoginCallback
     */
    public static void ShowChangeAccountTips(Activity activity, ResultCallBack changeLoginCallback, ResultCallBack notChangeCallback) {
        String title = ResourceUtils.getString(activity, "R.string.ug_110004");
        String desc = ResourceUtils.getString(activity, "R.string.ug_110005");
        String leftbtntxt = ResourceUtils.getString(activity, "R.string.ug_11013");
        String rightbtntxt = ResourceUtils.getString(activity, "R.string.ug_10006");

        // Unlike ShowUnbindTips, the order is reversed here: the decline callback is on the left
        // and the change-login callback on the right.
        CommonTipsDialog.showDialog(activity, title, desc, notChangeCallback, changeLoginCallback, leftbtntxt, rightbtntxt);
    }

    //点击回调函数
    public interface ResultCallBack {
        void clickcallback();
    }
}
