/*
 * Offers the same pay-type picker as PayTypeDialog, but the two plain rows offer H5 payment and
 * Alipay H5 is selected by default. This dialog has no check boxes and no config check, so both
 * scan rows are always in the list, with the visibility the layout gives them. Confirm hands
 * payType and isNaive to SDKManager, and closing reports a user cancel with code -1 and dismisses.
 * The product name and price travel through static fields that showDialog sets and initView reads.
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ug.sdk.common.constants.Constants;
import com.ug.sdk.common.utils.ResourceUtils;
import com.ug.sdk.core.R;
import com.ug.sdk.service.SDKManager;
import com.ug.sdk.service.pay.UGPayManager;
import com.ug.sdk.ui.dialog.BaseDialog.BaseDialogFragment;

import java.util.ArrayList;
import java.util.List;

public class PayTypeH5Dialog extends BaseDialogFragment {
    // 支付类型：默认支付宝H5支付
    int payType = Constants.PayType.AliyunH5;

    // 页面引用
    public  Activity activityRef ;

    // 商品描述名称
    static TextView productName;
    // 商品描述价格
    static TextView productPrice;
    /**
     * Static, so they are shared by every PayTypeH5Dialog instance and keep their values until the
     * next showDialog.
     */
    static String nameStr;
    static String priceStr;

    static Button confirmButton;


    // 微信H5
    LinearLayout wxLayout;

    // 支付宝H5
    LinearLayout zfbLayout;

    // 微信扫码
    LinearLayout wxNLayout;

    // 支付宝扫码
    LinearLayout zfbNLayout;



    // 默认wap
    boolean isNaive = false;



    // 可以在这里加入自定义的初始化参数
    public PayTypeH5Dialog(Activity activity){
        super(activity);


    }

    public PayTypeH5Dialog() {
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


        return inflater.inflate(R.layout.ug_layout_pay_type_h5, container, false);
    }
    // 页面初始化监听事件
    @Override
    protected void initView(View view) {


        close = view.findViewById(R.id.ug_pay_type_close);
        close.setOnClickListener(dialogView->{
            // Reports the cancel before dismissing, with code -1 rather than the 1 that
            // PayTypeDialog uses.
            UGPayManager.getInstance().onPayFailed(-1,"User cancel pay.");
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




        // 支付类型选择
        confirmButton = view.findViewById(R.id.confirm_pay_type);
        // Sends the current selection and leaves the dialog open.
        confirmButton.setOnClickListener(v -> {
            SDKManager.getInstance().onChoosePayTypeResult(payType,isNaive);
        });

        // 头部选择
        zfbLayout =  view.findViewById(R.id.item_alipay_h5);
        wxLayout =  view.findViewById(R.id.item_wechat_h5);
        wxNLayout =  view.findViewById(R.id.item_wechat_naive);
        zfbNLayout =  view.findViewById(R.id.item_alipay_naive);

        List<LinearLayout> linearLayouts = new ArrayList<>();

        setPayItem(zfbLayout,"支付宝支付","R.drawable.tc_icon_zfb");
        // The Alipay H5 row starts bordered, matching the default payType AliyunH5 with isNaive
        // false.
        setBorder(zfbLayout);
        linearLayouts.add(zfbLayout);
        setPayItem(wxLayout,"微信支付","R.drawable.tc_icon_wx");
        linearLayouts.add(wxLayout);




        zfbNLayout =  view.findViewById(R.id.item_alipay_naive);
        setPayItem(zfbNLayout,"支付宝扫码支付","R.drawable.tc_icon_zfb");
        linearLayouts.add(zfbNLayout);

        wxNLayout =  view.findViewById(R.id.item_wechat_naive);
        setPayItem(wxNLayout,"微信扫码支付","R.drawable.tc_icon_wx");
        linearLayouts.add(wxNLayout);




        // Each click clears every border, borders the clicked row and sets the pair from its id.
        // The H5 rows give AliyunH5 or WechatH5 with isNaive false. The scan rows give the plain
        // Aliyun or Wechat types with isNaive true, the same values PayTypeDialog uses for them.
        for (LinearLayout item: linearLayouts) {
            item.setOnClickListener(v -> {
                for (LinearLayout other: linearLayouts) {
                    other.setBackgroundResource(R.drawable.ui_db02_v3);
                }
                setBorder(item);
                int id = item.getId();
                if (id == R.id.item_alipay_h5) {
                    payType = Constants.PayType.AliyunH5;
                    isNaive = false;
                } else if (id == R.id.item_wechat_h5) {
                    payType = Constants.PayType.WechatH5;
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

        // The plain background is the top layer, inset by 2dp over the orange stroke layer, which
        // leaves a 2dp frame visible.
        LayerDrawable layerDrawable = new LayerDrawable(layers);
        int inset = dp2px(_context, 2);
        layerDrawable.setLayerInset(1, inset, inset, inset, inset);

        layout.setBackground(layerDrawable);
    }
    //          把dp转换为像素
    public static int dp2px(Context context, float dpValue) {

        final float scale = context.getResources().getDisplayMetrics().density;

        // Rounds to the nearest pixel for positive input: 4dp at density 2.0 gives 8.0 + 0.5 =
        // 8.5, which truncates to 8.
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

    /**
     * Show dialog to user. SDK internal use.
     *
     */
    public void showDialog(Activity activity, String nameStr, String priceStr) {


        // Writes the static fields before showing, so the initView of this dialog reads these
        // values.
        PayTypeH5Dialog.nameStr = nameStr;
        PayTypeH5Dialog.priceStr = priceStr;


        this.show(activity.getFragmentManager().beginTransaction(), "payTypeH5Dialog");
    }


}
