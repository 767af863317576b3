/*
 * Lets the user pick how to pay, and hands the choice to SDKManager when confirm is pressed. The
 * four payment rows share one click handler that moves the border and sets payType and isNaive;
 * the Alipay row starts selected, matching the field defaults. showDialog stores the product name
 * and price in static fields that initView then displays, so every instance shows the values from
 * the latest showDialog call. Closing reports a user cancel to UGPayManager with code 1 and
 * dismisses.
 */
package com.ug.sdk.ui.dialog.PayType;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ug.sdk.app.GlobalConfig;
import com.ug.sdk.common.constants.Constants;
import com.ug.sdk.common.log.Log;
import com.ug.sdk.common.utils.ResourceUtils;
import com.ug.sdk.core.R;
import com.ug.sdk.service.SDKManager;
import com.ug.sdk.service.pay.UGPayManager;
import com.ug.sdk.ui.dialog.BaseDialog.BaseDialogFragment;

import java.util.ArrayList;
import java.util.List;

public class PayTypeDialog extends BaseDialogFragment {
    // 支付类型：默认支付宝支付
    int payType = Constants.PayType.Aliyun;

    // 页面引用
    public  Activity activityRef ;

    // 商品描述名称
    static TextView productName;
    // 商品描述价格
    static TextView productPrice;
    /**
     * Static and shared by every instance; initView shows each one only when it is non-null.
     */
    static String nameStr;
    static String priceStr;

    static Button confirmButton;

    // 微信
    static CheckBox wechatRadioButton;
    LinearLayout wxLayout;

    // 支付宝
    static CheckBox alipayRadioButton;
    LinearLayout zfbLayout;

    // 微信扫码
    LinearLayout wxNLayout;

    // 支付宝扫码
    LinearLayout zfbNLayout;




    // 默认wap,扫码支付为native
    boolean isNaive = false;



    // 可以在这里加入自定义的初始化参数
    public PayTypeDialog(Activity activity){
        super(activity);


    }

    public PayTypeDialog() {
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    public static String titleStr;

    TextView title;

    ImageButton close;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);


        return inflater.inflate(R.layout.ug_layout_pay_type, container, false);
    }
    // 页面初始化监听事件
    @Override
    protected void initView(View view) {


        close = view.findViewById(R.id.ug_pay_type_close);
        close.setOnClickListener(dialogView->{
            // Reports the cancel with code 1, where the H5 variant uses -1, and then dismisses.
            UGPayManager.getInstance().onPayFailed(1,"User cancel pay.");
            dismiss();
        });

        //商品描述名称
        productName = view.findViewById(R.id.product_des);
        if (nameStr != null) {
            productName.setText("商品名：" + nameStr);
        }
        //商品描述价格
        productPrice = view.findViewById(R.id.product_price);
        if (priceStr != null) {
            productPrice.setText("￥" + priceStr);
        }

        // //选择框按钮
        wechatRadioButton = view.findViewById(R.id.wechat_pay_radio_button);
        // Keeps the two boxes mutually exclusive: checking one enables and unchecks the other and
        // disables itself, so a checked box cannot be unticked by tapping it again. These boxes do
        // not change payType or isNaive.
        wechatRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    Log.d("UGSDK", "Wechat checked");
                    if (!alipayRadioButton.isEnabled()) {
                        alipayRadioButton.setEnabled(true);
                    }
                    if (alipayRadioButton.isChecked()) {
                        alipayRadioButton.setChecked(false);
                    }
                    if (wechatRadioButton.isEnabled()) {
                        wechatRadioButton.setEnabled(false);
                    }
                } else {
                    Log.d("UGSDK", "Wechat unchecked");

                }
            }
        });
        // Wechat starts disabled, so it cannot be tapped until Alipay has been checked.
        wechatRadioButton.setEnabled(false);

        alipayRadioButton = view.findViewById(R.id.alipay_pay_radio_button);
        alipayRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    Log.d("UGSDK", "Alipay checked");
                    if (!wechatRadioButton.isEnabled()) {
                        wechatRadioButton.setEnabled(true);
                    }
                    if (wechatRadioButton.isChecked()) {
                        wechatRadioButton.setChecked(false);
                    }
                    if (alipayRadioButton.isEnabled()) {
                        alipayRadioButton.setEnabled(false);
                    }
                } else {
                    Log.d("UGSDK", "Alipay unchecked");

                }
            }
        });

        // 扫码支付
        checkScanPaymentNative = view.findViewById(R.id.check_scan_payment);
        checkScanPaymentNative.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            }
        });

        // 支付类型选择
        confirmButton = view.findViewById(R.id.confirm_pay_type);
        // Sends the current payType and isNaive to SDKManager; this handler leaves the dialog
        // open.
        confirmButton.setOnClickListener(v -> {
            SDKManager.getInstance().onChoosePayTypeResult(payType,isNaive);
        });

        // 头部选择
        zfbLayout =  view.findViewById(R.id.item_alipay);
        wxLayout =  view.findViewById(R.id.item_wechat);
        wxNLayout =  view.findViewById(R.id.item_wechat_naive);
        zfbNLayout =  view.findViewById(R.id.item_alipay_naive);

        // Every row added to this list gets the shared single-selection click handler below.
        List<LinearLayout> linearLayouts = new ArrayList<>();

        setPayItem(zfbLayout,"支付宝支付","R.drawable.tc_icon_zfb");
        // Only the Alipay row is bordered at start, matching the defaults of payType Aliyun and
        // isNaive false.
        setBorder(zfbLayout);
        linearLayouts.add(zfbLayout);
        setPayItem(wxLayout,"微信支付","R.drawable.tc_icon_wx");
        linearLayouts.add(wxLayout);
        //是否显示支付宝扫码支付
        zfbNLayout = view.findViewById(R.id.item_alipay_naive);

        // The Alipay scan row is shown only when the local config value is exactly "1". Otherwise
        // it is hidden, but it stays in the list and still gets the handler. The Wechat scan row
        // keeps whatever visibility the layout gives it.
        boolean isShowAlipayNaive = GlobalConfig.getInstance().getLocalConfig("isShowAlipayNaive").compareTo("1") == 0;
        setPayItem(zfbNLayout,"支付宝扫码支付","R.drawable.tc_icon_zfb");
        linearLayouts.add(zfbNLayout);
        if(!isShowAlipayNaive){
            zfbNLayout.setVisibility(View.GONE);
        }else {
            zfbNLayout.setVisibility(View.VISIBLE);
        }



        wxNLayout =  view.findViewById(R.id.item_wechat_naive);
        setPayItem(wxNLayout,"微信扫码支付","R.drawable.tc_icon_wx");
        linearLayouts.add(wxNLayout);


        // A click resets every row to the plain background, borders the clicked row, then maps its
        // id to payType and isNaive: item_wechat_naive gives Wechat with true, and item_alipay
        // gives Aliyun with false. An id that matches none of the four leaves both fields
        // unchanged.
        for (LinearLayout item: linearLayouts) {
            item.setOnClickListener(v -> {
                for (LinearLayout other: linearLayouts) {
                    other.setBackgroundResource(R.drawable.ui_db02_v3);
                }
                setBorder(item);
                int id = item.getId();
                if (id == R.id.item_alipay) {
                    payType = Constants.PayType.Aliyun;
                    isNaive = false;
                } else if (id == R.id.item_wechat) {
                    payType = Constants.PayType.Wechat;
                    isNaive = false;
                } else if (id == R.id.item_alipay_naive) {
                    payType = Constants.PayType.Aliyun;
                    isNaive = true;
                } else if (id == R.id.item_wechat_naive) {
                    payType = Constants.PayType.Wechat;
                    isNaive = true;
                }
            });
        }





    }
    // 设置边框
    private void setBorder(LinearLayout layout) {
        GradientDrawable orangeBorderDrawable = new GradientDrawable();
        orangeBorderDrawable.setColor(Color.TRANSPARENT);
        orangeBorderDrawable.setStroke(dp2px(_context, 2), Color.parseColor("#FFA500"));
        orangeBorderDrawable.setCornerRadius(dp2px(_context, 4));

        Drawable[] layers = new Drawable[]{
                orangeBorderDrawable,
                ContextCompat.getDrawable(_context, R.drawable.ui_db02_v3)
        };

        // The plain row background sits on top, inset by 2dp on every side over the orange 2dp
        // stroke, so the stroke shows as a rounded frame. Each call builds a new drawable.
        LayerDrawable layerDrawable = new LayerDrawable(layers);
        int inset = dp2px(_context, 2);
        layerDrawable.setLayerInset(1, inset, inset, inset, inset);

        layout.setBackground(layerDrawable);
    }
    //          把dp转换为像素
    public static int dp2px(Context context, float dpValue) {

        final float scale = context.getResources().getDisplayMetrics().density;

        // Adding 0.5 before truncating rounds to the nearest pixel: 2dp at density 2.75 gives 5.5
        // + 0.5 = 6.0, so 6 pixels; at density 1.5 it gives 3.0 + 0.5 = 3.5, so 3.
        return (int) (dpValue * scale + 0.5f);

    }


    // 设置视图
    private void setPayItem(LinearLayout itemView, String text,String iconResourceId) {
        // The row must contain child views with the ids icon and text; ResourceUtils resolves the
        // icon from the resource name passed as a string.
        ImageView icon = itemView.findViewById(R.id.icon);
        icon.setImageDrawable(ResourceUtils.getDrawable(_context, iconResourceId));
        TextView textView = itemView.findViewById(R.id.text);
        textView.setText(text);

    }

    //    静态对象
    static CheckBox checkScanPaymentNative;
    /**
     * Show dialog to user. SDK internal use.
     *
     */
    public void showDialog(Activity activity, String nameStr, String priceStr) {


        // The values go into the static fields rather than this instance, and initView reads them
        // back.
        PayTypeDialog.nameStr = nameStr;
        PayTypeDialog.priceStr = priceStr;


        this.show(activity.getFragmentManager().beginTransaction(), "payTypeDialog");
    }


}
