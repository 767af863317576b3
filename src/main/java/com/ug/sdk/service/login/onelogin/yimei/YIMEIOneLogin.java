/*
 * Runs the one-tap phone-number login through the OneLoginHelper library and reports each outcome
 * to UGLoginManager. login() initialises the SDK lazily, on the main thread after a short delay;
 * the main-thread Handler, the weak Activity reference and the isInitSuc flag carry that state
 * between calls. Once initialised, doLoginYiMei sizes a dialog-style auth page with
 * resolveOneLoginLayout and adds dividers and two text buttons that open the account or password
 * dialogs. It then requests a token. parseTokenResult sends a good token to the server through
 * UserApi, and on most failures it falls back to the official account dialog.
 */
package com.ug.sdk.service.login.onelogin.yimei;

import android.animation.AnimatorInflater;
import android.animation.StateListAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.geetest.onelogin.OneLoginHelper;
import com.geetest.onelogin.config.AuthRegisterViewConfig;
import com.geetest.onelogin.config.OneLoginThemeConfig;
import com.geetest.onelogin.config.UserInterfaceStyle;
import com.geetest.onelogin.listener.AbstractOneLoginListener;
import com.ug.sdk.api.IApiListener;
import com.ug.sdk.api.impl.UserApi;
import com.ug.sdk.app.GlobalConfig;
import com.ug.sdk.common.constants.Constants;
import com.ug.sdk.common.log.Log;
import com.ug.sdk.common.utils.ScreenUtil;
import com.ug.sdk.config.UGConfig;
import com.ug.sdk.core.R;
import com.ug.sdk.data.UGUser;
import com.ug.sdk.service.login.ILoginComponent;
import com.ug.sdk.service.login.UGLoginManager;
import com.ug.sdk.ui.dialog.OfficialDialog.OfficialAccountLoginDialog;
import com.ug.sdk.ui.dialog.OfficialDialog.OfficialAccountPassLoginDialog;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class YIMEIOneLogin implements ILoginComponent, ILoginComponent.IOneLoginPass {
    /**
     * Weak so that a pending init does not keep the Activity alive; if it has been collected, the
     * runnable passes null and doLoginYiMei reports a failure.
     */
    private WeakReference<Activity> mActivityReference;

    /**
     * Set only at the end of a init that did not throw; login() uses it to choose between lazy
     * init and a direct login.
     */
    private boolean isInitSuc = false;
    /**
     * Holds thirdAutoLoginId from the config, or a Long of -1 when there is no config, and is sent
     * unchanged with the server auth request.
     */
    private Object configLoginId;

    /**
     * Bound to the main looper, so mInitRunnable always runs on the UI thread, whatever thread
     * called login().
     */
    private final Handler mHandler=new Handler(Looper.getMainLooper());
    /**
     * Performs a deferred init and then a login in one step: a failed init is reported as a login
     * failure with code -1 rather than retried.
     */
    private final Runnable mInitRunnable=() -> {
        Activity activity=mActivityReference != null ? mActivityReference.get() : null;
        Log.d("UGSDK", "Now init YiMei oneLogin before login." + (activity != null) + " " + Thread.currentThread());
        initYiMeiSDK(activity);
        if (!isInitSuc) {
            UGLoginManager.getInstance().loginResultListener.onLoginFailed(-1, "自动登录 未初始化");
        } else {
            Log.d("UGSDK", "Now init YiMei oneLogin before login." + (activity != null) + " " + Thread.currentThread());
            doLoginYiMei(activity);
        }
    };

    @Override
    public boolean IsInitSuc(Activity activity) {
        return true;
    }

    /**
     * Builds the OneLoginHelper singleton from the global one-login config, then pre-registers it.
     * Any exception leaves isInitSuc false, because the flag is cleared first and set only after
     * register returns.
     */
    private void initYiMeiSDK(Activity activity) {
        isInitSuc = false;
        UGConfig.OneLoginConfig oneLoginConfig = GlobalConfig.getInstance().getOneLoginConfig();
        String thirdAutoLoginChannel = oneLoginConfig != null ? oneLoginConfig.thirdAutoLoginChannel : null;

        Log.d("UGSDK", "initYiMeiSDK." + activity + " " + Thread.currentThread());

        // The configured key replaces this default only when the channel equals "yimei", ignoring
        // case, and the configured key is non-empty.
        String appKey = "YOUR_ONELOGIN_APP_ID";
        try {
            if (oneLoginConfig != null && "yimei".equalsIgnoreCase(thirdAutoLoginChannel)) {
                String configAppKey = oneLoginConfig.thirdAutoLoginAppKey;
                if (configAppKey != null && !configAppKey.isEmpty()) {
                    appKey = configAppKey;
                }
            }
            configLoginId = oneLoginConfig != null ? oneLoginConfig.thirdAutoLoginId : -1L;
            // The key is logged only as its length and its first five characters, or null when it
            // has five or fewer.
            Log.d("UGSDK", "Initialing YiMei oneLogin." + "loginId=" + configLoginId +
                    " appKey=" + appKey.length() + " " + (appKey.length() > 5 ? appKey.substring(0, 5) : null));
            // Request timeouts of 8000 are set for both arguments, and logging is forced on for
            // every build.
            OneLoginHelper oneLoginHelper = OneLoginHelper.with()
                    .setLogEnable(true)
                    .init(activity, appKey)
                    .setRequestTimeout(8000, 8000);
            Log.d("UGSDK", "Debug initYiMeiSDK." + activity + " " + oneLoginHelper);

            // 预联网
            oneLoginHelper.register(null);
            isInitSuc = true;
            Log.d("UGSDK", "Initialed YiMei oneLogin." + "loginId=" + configLoginId +
                    " appKey=" + appKey.length() + " " + (appKey.length() > 5 ? appKey.substring(0, 5) : null));
        } catch (Exception e) {
            Log.e("UGSDK", "Exception init YiMei oneLogin." + "loginId=" + configLoginId +
                    " appKey=" + appKey.length() + " " + (appKey.length() > 5 ? appKey.substring(0, 5) : null) + " e=" + e);
            e.printStackTrace();

        }
    }

    @Override
    public void login(Activity context) {
        // When init has not succeeded, login is deferred: the Activity is kept weakly and the
        // runnable re-initialises and then logs in. Removing any pending runnable first means
        // rapid repeat calls collapse into one init.
        if (!isInitSuc) {
            Log.d("UGSDK", "To post delay init YiMei oneLogin before login." + (context != null));
            if (context != null) {
                mActivityReference = new WeakReference<>(context);
            }
            // Initialise on the main thread before logging in.
            mHandler.removeCallbacks(mInitRunnable);
            // The 10 ms delay puts init after the current main-thread work, even when login() is
            // already on the main thread.
            mHandler.postDelayed(mInitRunnable, 10);
        } else {
            doLoginYiMei(context);
        }
    }

    /**
     * Configures the auth page on the shared OneLoginHelper and starts the token request. It needs
     * a non-null Activity; with null it reports failure through loginResultListener and touches
     * nothing else.
     */
    private void doLoginYiMei(Activity context) {
        Log.d("UGSDK", "oneLogin ==== login." +
                "isPrepared=" + OneLoginHelper.with().isPreGetTokenResultValidate() + " " + context);

        if (context == null) {
            Log.d("UGSDK", "Fail do login yimei oneLogin while context is null.");
            UGLoginManager.getInstance().loginResultListener.onLoginFailed(-1, "Context is null to login with YiMei.");
            return;
        }

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        OneLoginLayout oneLoginLayout = resolveOneLoginLayout(context);
        // The divider offsets are computed in dp by resolveOneLoginLayout and converted to pixels
        // here, once per login. The divider is at least 1 px thick even on low-density screens.
        int dividerTopPx = ScreenUtil.dpToPx(dm, oneLoginLayout.dividerTopDp);
        int dividerBottomPx = ScreenUtil.dpToPx(dm, oneLoginLayout.dividerBottomDp);
        int dividerHeight = Math.max(1, ScreenUtil.dpToPx(dm, 1));

        Log.d("UGSDK", "YiMei oneLogin layout."
                + " dialog=" + oneLoginLayout.dialogW + "x" + oneLoginLayout.dialogH
                + " sloganY=" + oneLoginLayout.sloganOffsetY
                + " numberY=" + oneLoginLayout.numberOffsetY
                + " btnY=" + oneLoginLayout.logBtnOffsetY
                + " privacyB=" + oneLoginLayout.privacyOffsetY_B);

        // 在授权页添加“其他登录方式”及事件监听
        OneLoginHelper.with()
                .addOneLoginRegisterViewConfig("dividerAtBodyTop", new AuthRegisterViewConfig.Builder()
                        .setView(createDivider(context, dividerHeight, layoutParams -> {
                            // The top divider is pinned by a top margin from the auth body, which
                            // places it between the slogan and the number.
                            layoutParams.topMargin = dividerTopPx;
                            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        }))
                        .setRootViewId(0)
                        .build())
                .addOneLoginRegisterViewConfig("dividerAtBodyBottom", new AuthRegisterViewConfig.Builder()
                        .setView(createDivider(context, dividerHeight, layoutParams -> {
                            layoutParams.bottomMargin = dividerBottomPx;
                            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        }))
                        .setRootViewId(0)
                        .build())
                .addOneLoginRegisterViewConfig("otherLoginBtAtBody", new AuthRegisterViewConfig.Builder()
                        .setView(createTextView(context, "其他登录方式", 16, Color.parseColor("#1FB4F9"), Typeface.BOLD, true, layoutParams -> {
                            // Horizontal inset scales with dialog width, so the two text buttons
                            // keep the same proportions: a 420 dp dialog gives 90 dp, and 340 dp
                            // gives round(72.86) = 73 dp. The inset never falls below 48 dp.
                            int sideMarginDp = Math.max(48, Math.round(oneLoginLayout.dialogW * 90f / 420f));
                            layoutParams.bottomMargin = ScreenUtil.dpToPx(dm, 15);
                            layoutParams.leftMargin = ScreenUtil.dpToPx(dm, sideMarginDp);
                            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        }))
                        .setCustomInterface(authContext -> loginWithOfficialAccount(context))
                        .setRootViewId(0)
                        .build()
                )
                // 在授权页添加密码登录等按钮及事件监听
                .addOneLoginRegisterViewConfig("passwordLoginBtAtBody", new AuthRegisterViewConfig.Builder()
                        .setView(createTextView(context, "密码登录", 16, Color.parseColor("#1FB4F9"), Typeface.BOLD, true, layoutParams -> {
                            // Uses the same inset formula as "其他登录方式", mirrored to the right edge,
                            // so the two buttons sit symmetrically.
                            int sideMarginDp = Math.max(48, Math.round(oneLoginLayout.dialogW * 90f / 420f));
                            layoutParams.bottomMargin = ScreenUtil.dpToPx(dm, 15);
                            layoutParams.rightMargin = ScreenUtil.dpToPx(dm, sideMarginDp);
                            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        }))
                        .setCustomInterface(authContext -> loginWithPassword(context))
                        .setRootViewId(0)
                        .build()
                )
                //设置配置信息 开始授权
                .requestToken(context, createOneLoginThemeConfig(context, oneLoginLayout).build(),
                        new AbstractOneLoginListener() {
                            @Override
                            public void onResult(JSONObject jsonObject) {
                                // The listener is removed after each result, so the next login's
                                // requestToken call attaches a new one.
                                parseTokenResult(jsonObject, context);
                                OneLoginHelper.with().removeOneLoginListener();
                            }
                        });
    }

    /**
     * Turns the requestToken result into one of three outcomes: server auth, a reported failure,
     * or the official-account fallback. A missing "status", "process_id" or "token" throws
     * JSONException. That is caught below, closes the auth page and reports failure with code -1.
     */
    private void parseTokenResult(JSONObject jsonObject, Activity context) {
        try {
            int status = jsonObject.getInt("status");
            if (status != 200) {
                Log.e("UGSDK", "Fail parse YiMei oneLogin token while status not 200." + status + " " + jsonObject);
                String error = jsonObject.optString("errorCode", "");
                String msg = jsonObject.optString("msg");
                //Special error, will not login with geetest, skip login.
                if (error.equals("-20301") || error.equals("-20302")) {
                    Log.e("UGSDK", "用户点击返回键关闭了授权页面");
                    UGLoginManager.getInstance().onLoginFailed(Constants.LoginType.ONELOGIN_YI_MEI, 1, "自动登录 获取YiMei token失败." + msg);
                } else if (error.equals("-20303")) {
                    Log.e("UGSDK", "用户点击切换账号");
                    loginWithOfficialAccount(context);
                } else {
                    // Any other non-200 status both reports failure with code -1 and opens the
                    // official account dialog.
                    UGLoginManager.getInstance().onLoginFailed(Constants.LoginType.ONELOGIN_YI_MEI, -1, "自动登录 获取YiMei token失败." + msg);
                    loginWithOfficialAccount(context);
                }
                return;
            }
            String processId = jsonObject.getString("process_id");
            String token = jsonObject.getString("token");
            // "authcode" is optional; when absent optString gives "", and that is what the server
            // call receives.
            String authToken = jsonObject.optString("authcode");
            String configAppId = GlobalConfig.getInstance().getLocalConfig("imdpass.app.id");
            Log.d("UGSDK", "Succeed get YiMei OneLogin token.");
            // The server call receives the app id from local config, both tokens, configLoginId
            // and process_id. Success and failure of this call each close the auth page before
            // notifying UGLoginManager.
            UserApi.oneLoginYiMeiAuth(configAppId, token, authToken, configLoginId, processId, context, new IApiListener<UGUser>() {
                @Override
                public void onSuccess(final UGUser userData) {
                    Log.i("UGSDK", "YiMei OneLogin 服务器验证 成功:" + Thread.currentThread());
                    // The auth page is closed on success and on a server failure alike.
                    OneLoginHelper.with().dismissAuthActivity();
                    UGLoginManager.getInstance().onLoginSuccess(Constants.LoginType.ONELOGIN_YI_MEI, userData);
                }

                @Override
                public void onFailed(int code, final String tip) {
                    Log.e("UGSDK", "YiMei OneLogin 服务器验证 失败:" + code + "," + tip);
                    OneLoginHelper.with().dismissAuthActivity();
                    UGLoginManager.getInstance().onLoginFailed(Constants.LoginType.ONELOGIN_YI_MEI, -1, "自动登录 获取token 成功后 服务器沟通失败.code=" + code + " msg=" + tip);
                }
            });
        } catch (JSONException e) {
            Log.e("UGSDK", "oneLogin ==== Exception parse requestToken." + "e=" + e);
            e.printStackTrace();
            OneLoginHelper.with().dismissAuthActivity();
            UGLoginManager.getInstance().onLoginFailed(Constants.LoginType.ONELOGIN_YI_MEI, -1, "自动登录 获取YiMei token 解析异常." + e);
        }
    }

    /**
     * Calls logout first so the auth page is closed and no delayed init can fire over the dialog.
     */
    private void loginWithOfficialAccount(Activity context) {
        Log.e("UGSDK", "YiMei oneLogin,loginWithOfficialAccount.");
        logout(context);

        // The dialog's callback is empty, so this method reports no login result itself.
        OfficialAccountLoginDialog.showDialog(context, Constants.DialogType.LOGIN,
                false, true, user -> {
                });

    }

    /**
     * Only closes the auth page; unlike loginWithOfficialAccount it leaves any pending init
     * runnable in place.
     */
    private void loginWithPassword(Activity context) {
        OneLoginHelper.with().dismissAuthActivity();
        OfficialAccountPassLoginDialog.showDialog(context, Constants.DialogType.LOGIN, false, user -> {
        });
    }

    /**
     * Safe to call repeatedly: it closes the auth page and cancels a queued init, but leaves
     * isInitSuc unchanged, so the next login() skips re-initialisation.
     */
    @Override
    public void logout(Activity context) {
        Log.d("UGSDK", "oneLogin ==== logout");
        // 关闭授权页
        OneLoginHelper.with().dismissAuthActivity();
        mHandler.removeCallbacks(mInitRunnable);
    }

    /**
     * Immutable sizes for the auth dialog, all in dp. Vertical offsets count from the top of the
     * body below the 49 dp nav bar, except privacyOffsetY_B and dividerBottomDp, which count from
     * the bottom.
     */
    private static final class OneLoginLayout {
        final int dialogW;
        final int dialogH;
        final int logoOffsetY;
        final int logoHeight;
        final int sloganOffsetY;
        final int numberOffsetY;
        final int logBtnOffsetY;
        final int logBtnHeight;
        final int privacyOffsetY_B;
        final int privacyWidth;
        final int dividerTopDp;
        final int dividerBottomDp;

        OneLoginLayout(int dialogW, int dialogH, int logoOffsetY, int logoHeight,
                       int sloganOffsetY, int numberOffsetY, int logBtnOffsetY, int logBtnHeight,
                       int privacyOffsetY_B, int privacyWidth, int dividerTopDp, int dividerBottomDp) {
            this.dialogW = dialogW;
            this.dialogH = dialogH;
            this.logoOffsetY = logoOffsetY;
            this.logoHeight = logoHeight;
            this.sloganOffsetY = sloganOffsetY;
            this.numberOffsetY = numberOffsetY;
            this.logBtnOffsetY = logBtnOffsetY;
            this.logBtnHeight = logBtnHeight;
            this.privacyOffsetY_B = privacyOffsetY_B;
            this.privacyWidth = privacyWidth;
            this.dividerTopDp = dividerTopDp;
            this.dividerBottomDp = dividerBottomDp;
        }
    }

    /**
     * Fits the dialog to the screen's shorter side and font scale, clamped to 1.0–1.6. When
     * content does not fit, it repeatedly grows the height and then shrinks the parts. Example,
     * 360x780 dp at scale 1.0: the size is 420x300 and the body is 251. Content ends at 141 and
     * the footer starts at 205, so freeSpace is 64 and the first pass fits.
     */
    private OneLoginLayout resolveOneLoginLayout(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        float scale = Math.max(1.0f, Math.min(1.6f, context.getResources().getConfiguration().fontScale));
        int minSideDp = ScreenUtil.pxToDp(dm, Math.min(dm.widthPixels, dm.heightPixels));
        int maxSideDp = ScreenUtil.pxToDp(dm, Math.max(dm.widthPixels, dm.heightPixels));

        int dialogH = 300;
        int dialogW;
        // Screens narrower than 340 dp start with a shorter dialog. For example, minSide 320 gives
        // height min(max(230, 296), max(220, 308)) = 296. The width is then max(340,
        // round(296*1.4)) = 414.
        if (minSideDp > 0 && minSideDp < 340) {
            dialogH = Math.min(Math.max(230, Math.min(300, minSideDp - 24)), Math.max(220, minSideDp - 12));
            dialogW = Math.max(340, Math.round(dialogH * 420f / 300f));
        } else {
            dialogW = 420;
        }
        if (maxSideDp > 0) {
            // The width never exceeds the long side minus 24 dp, but never goes below 320 dp.
            dialogW = Math.min(dialogW, Math.max(320, maxSideDp - 24));
        }

        int logoHeight = (minSideDp > 0 && minSideDp < 320) ? 48 : 55;
        int sloganHeight = Math.round(18 * scale);
        int numberHeight = Math.round(28 * scale);
        int footerHeight = Math.round(46 * scale);
        int logoGap = 12;
        int sloganGap = 8;
        int numberGap = 12;
        int contentGap = 12;
        int logBtnHeight = 40;
        int topHeight = 49;

        int attempts = 0;
        int bodyHeight;
        int sloganOffsetY;
        int sloganBottom;
        int numberOffsetY;
        int logBtnOffsetY;
        int logBtnBottom;
        int footerOffsetY;
        int freeSpace;
        // Grow the dialog first, then shrink logo, gaps and footer until the content fits.
        while (true) {
            bodyHeight = Math.max(1, dialogH - topHeight);
            // Only logo height above 44 dp pushes the slogan down: a 55 dp logo adds 11, giving a
            // slogan offset of 11 + 12 = 23.
            sloganOffsetY = Math.max(0, logoHeight - 44) + logoGap;
            sloganBottom = sloganOffsetY + sloganHeight;
            numberOffsetY = sloganBottom + sloganGap;
            logBtnOffsetY = numberOffsetY + numberHeight + numberGap;
            logBtnBottom = logBtnOffsetY + logBtnHeight;
            int contentEnd = logBtnBottom + contentGap;
            footerOffsetY = bodyHeight - footerHeight;
            freeSpace = footerOffsetY - contentEnd;

            // Both tests say the same thing, that at least 40 dp is left between the login button
            // area and the footer.
            if (freeSpace >= 40 && contentEnd + footerHeight + 40 <= bodyHeight) {
                break;
            }

            // Caps the loop at 12 adjustments, so extreme font scales end with the best layout
            // reached rather than looping.
            if (attempts >= 12) {
                break;
            }
            attempts++;

            // The first remedy is growing the dialog 8 dp at a time while it stays 12 dp inside
            // the short side and below 340. At scale 1.6 on a 360 dp screen, freeSpace starts at
            // 8. It reaches 40 after four steps, at height 332 and width round(332*1.4) = 465.
            int nextDialogH = dialogH + 8;
            if (nextDialogH <= (minSideDp > 0 ? minSideDp - 12 : dialogH + 48) && dialogH < 340) {
                dialogW = Math.max(dialogW, Math.round(nextDialogH * 420f / 300f));
                if (maxSideDp > 0) {
                    dialogW = Math.min(dialogW, Math.max(320, maxSideDp - 24));
                }
                dialogH = nextDialogH;
            } else if (logoHeight > 44) {
                logoHeight -= 2;
            } else if (logoGap > 6 || sloganGap > 3 || numberGap > 4 || contentGap > 6) {
                logoGap = Math.max(6, logoGap - 1);
                sloganGap = Math.max(3, sloganGap - 1);
                numberGap = Math.max(4, numberGap - 1);
                contentGap = Math.max(6, contentGap - 1);
            } else if (footerHeight > Math.round(36 * scale)) {
                footerHeight -= 2;
            } else {
                break;
            }
        }

        int contentBottom = logBtnBottom + Math.max(6, contentGap);
        int footerFreeSpace = footerOffsetY - contentBottom;
        // Shrinks the footer further, down to 28 dp, only while the button area still overlaps it
        // after the main loop.
        while (footerFreeSpace < 0 && footerHeight > 28) {
            footerHeight -= 2;
            footerFreeSpace = bodyHeight - footerHeight - contentBottom;
        }

        // The privacy block's bottom offset uses the free space, capped at 80 and never negative;
        // in the 360 dp example both limits give 64.
        int privacyOffsetYB = Math.max(0, Math.min(Math.min(80, freeSpace), footerFreeSpace));
        int privacyWidth = Math.min(330, Math.max(240, dialogW - 80));

        // Divider sits between the slogan and the number.
        int dividerTopMin = sloganBottom + 2;
        // Uses sloganBottom + 2 when the number is at least 8 dp lower. Otherwise it uses half the
        // slogan gap, at least 2, and stays 4 dp above the number. Example: sloganBottom 41 and
        // number 49 leave 6, so the result is 41 + 4 = 45, capped at 49 − 4 = 45.
        int dividerTopDp = Math.max(dividerTopMin, Math.min(numberOffsetY - dividerTopMin >= 8 ? dividerTopMin : sloganBottom + Math.max(2, sloganGap / 2), numberOffsetY - 4));
        int dividerBottomDp;
        // A large privacy offset puts the bottom divider 6 dp below it, at most 50. For example,
        // 64 gives 50. Small offsets give at least 10, and none gives 14.
        if (privacyOffsetYB >= 28) {
            dividerBottomDp = Math.min(50, privacyOffsetYB - 6);
        } else if (privacyOffsetYB > 2) {
            dividerBottomDp = Math.max(10, privacyOffsetYB - 2);
        } else {
            dividerBottomDp = 14;
        }

        return new OneLoginLayout(
                dialogW,
                dialogH,
                5,
                logoHeight,
                sloganOffsetY,
                numberOffsetY,
                logBtnOffsetY,
                logBtnHeight,
                privacyOffsetYB,
                privacyWidth,
                dividerTopDp,
                dividerBottomDp
        );
    }

    /**
     * Returns a builder, not the built config, and doLoginYiMei builds it per request, so layout
     * and fonts follow the current screen. Images are named drawables resolved by the library. The
     * 49 dp nav height here must match topHeight in resolveOneLoginLayout.
     */
    private OneLoginThemeConfig.Builder createOneLoginThemeConfig(Context context, OneLoginLayout layout) {
        // Puts the 45 dp close button flush with the right edge of the dialog; for a 420 dp dialog
        // it is at x = 375.
        int closeX = Math.max(0, layout.dialogW - 45);

        return new OneLoginThemeConfig.Builder()
                // 设置授权页 window 背景图片
                .setAuthBGImgPath("yimei_onelogin_bg")
                // 配置弹窗模式下的 window 处理
                .setDialogTheme(true,
                        layout.dialogW,
                        layout.dialogH,
                        0,
                        0,
                        false,
                        true)
                .setStatusBar(Color.WHITE, UserInterfaceStyle.UNSPECIFIED,false)
                .setAuthNavLayout(Color.parseColor("#FFA8A8A8"), 49, true, false)
                // 授权界面导航栏关闭按钮
                .setAuthNavReturnImgView("yimei_onelogin_close", 45, 45, false, closeX)
                // 登录 Logo
                .setLogoImgView("ui_heizilogo_v2", 140, layout.logoHeight, false, layout.logoOffsetY, 0, 0)
                .setSloganView(Color.GRAY, 13, layout.sloganOffsetY, 0, 0)
                .setSloganLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
                .setBlockReturnEvent(true, false)
                .setNumberView(Color.parseColor("#3E4D6E"), 22, layout.numberOffsetY, 0, 0)
                .setNumberViewTypeface(createTypeface(context, Typeface.BOLD))
                .setLogBtnLayout("yimei_onelogin_login_bt_normal", "yimei_onelogin_login_bt_normal", Math.min(330, layout.dialogW - 90), layout.logBtnHeight, layout.logBtnOffsetY, 0, 0)
                .setLogBtnTextViewTypeface(createTypeface(context, Typeface.NORMAL))
                .setLogBtnTextView("一键登录", Color.WHITE, 18)
                .setLogBtnLoadingView("umcsdk_load_dot_white", 20, 20, 12)
                .setPrivacyCheckBox("umcsdk_uncheck_image", "umcsdk_check_image_selected", false, 25, 25)
                .setPrivacyLayout(layout.privacyWidth, 0, layout.privacyOffsetY_B, 0, true)
                .setPrivacyClauseView(Color.parseColor("#666f86"), Color.parseColor("#467FFB"), 13)
                .setPrivacyAddFrenchQuotes(true)
                .setPrivacyTextView("阅读并同意", "", "和", "。")
                // 隐私协议条款
                .setPrivacyClauseText(
                        null, null,
                        "用户服务协议", "https://docs.geetest.com/onelogin/deploy/android",
                        "用户隐私协议", "https://docs.geetest.com/onelogin/deploy/android");
    }

    private interface OnCreateParams {
        void onCreateParams(RelativeLayout.LayoutParams layoutParams);
    }

    /**
     * The 50 dp side insets are set before the callback runs, so a callback can still override
     * them; the callback is where vertical placement is given.
     */
    private View createDivider(Context context, int heightPx, OnCreateParams onCreateParams) {
        View divider = new View(context);
        divider.setBackgroundColor(Color.parseColor("#EAE9EE"));

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, heightPx);
        // 保证分割线不顶到边缘
        layoutParams.leftMargin = ScreenUtil.dpToPx(dm, 50);
        layoutParams.rightMargin = ScreenUtil.dpToPx(dm, 50);

        if (onCreateParams != null) {
            onCreateParams.onCreateParams(layoutParams);
        }
        divider.setLayoutParams(layoutParams);
        return divider;
    }

    /**
     * Builds a wrap-content label for the auth page. A null text leaves the view empty, the size
     * is in sp, and placement comes entirely from the callback.
     */
    private TextView createTextView(Context context, String text, float size, int textColor,
                                    int typefaceStyle, boolean isStateAnimEnable, OnCreateParams onCreateParams) {
        TextView textView = new TextView(context);
        textView.setTextSize(size);
        textView.setTypeface(createTypeface(context, typefaceStyle));
        if (text != null) {
            textView.setText(text);
        }
        textView.setTextColor(textColor);
        if (isStateAnimEnable) {
            enablePressAnim(textView);
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        if (onCreateParams != null) {
            onCreateParams.onCreateParams(layoutParams);
        }
        textView.setLayoutParams(layoutParams);
        return textView;
    }

    /**
     * Gives the view the press animation from R.animator.button_press; a null view is ignored.
     */
    private <T extends View> void enablePressAnim(T view) {
        if (view == null) return;
        StateListAnimator stateListAnimator =
                AnimatorInflater.loadStateListAnimator(view.getContext(), R.animator.button_press);
        view.setStateListAnimator(stateListAnimator);

    }

    /**
     * Applies the requested style to the bundled htzzmxt font, so the number, button and custom
     * labels share one typeface.
     */
    private Typeface createTypeface(Context context, int typefaceStyle) {
        return Typeface.create(ResourcesCompat.getFont(context, R.font.htzzmxt), typefaceStyle);
    }

}
