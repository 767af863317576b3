/*
 * Collects the SDK's shared constants as fields grouped into nested classes: event ids, order and
 * payment states, callback and error results, login, share, permission and request codes,
 * parameter keys and a captcha type name. Most groups hold only compile-time constants, so callers
 * compare ints or strings directly and need no setup. The one piece of state is ErrorCode's static
 * map from error code to display text. It starts empty, SetErrorCode fills it from an Activity's
 * resources, and getErrorCode reads it. A lookup made before SetErrorCode runs, or for a code that
 * SetErrorCode does not register, yields an empty string.
 */
package com.ug.sdk.common.constants;

import android.Manifest;
import android.app.Activity;

import com.ug.sdk.common.utils.ResourceUtils;

import java.util.HashMap;

public class Constants {

    public static final String TAG = "UGSDK";
    /**
     * Holds exactly three runtime permissions. RuntimePermissionEnum numbers the same permissions
     * 1 to 3 in the same order, so enum value n corresponds to arrayPermission[n - 1]; for
     * example, CAMERA = 3 matches index 2.
     */
    public static String[] arrayPermission = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA};

    /**
     * Ids are numbered consecutively from 20001 to 20008. Like most groups here, this is a
     * non-static inner class holding only compile-time constants, so Constants.EventCode.X is read
     * without any Constants instance.
     */
    public class EventCode
    {
        public final static int LMD_Click_Login_Apple=20001;
        public final static int LMD_Click_Login_WeChat=20002;
        public final static int LMD_Click_Login_QQ=20003;
        public final static int LMD_Click_Login_LmdAccount=20004;
        public final static int LMD_Click_Login_Guest=20005;
        public final static int LMD_Register_Complete=20006;
        public final static int LMD_Rename_Open=20007;
        public final static int LMD_Rename_Commit=20008;
    }

    /**
     * Holds the single value 1000. expiredInterval below reuses the field name interval with value
     * 1, so the enclosing class name is what tells the two apart.
     */
    public class clickInterval {
        public static final int interval = 1000;
    }

    public class expiredInterval {
        public static final int interval = 1;
    }

    /**
     * Order states run from 0 (Unpaid) to 4 (Cancel). Zero is a real state here, not a "no value"
     * marker.
     */
    public class OrderStatus {
        public static final int Unpaid = 0;
        public static final int Paid = 1;
        public static final int Notified = 2;
        public static final int NotifyFailed = 3;
        public static final int Cancel = 4;
    }

    /**
     * Numeric channel ids are kept separate from the string names in PaySDK. Each H5 variant is
     * its base channel plus 2: Wechat 8 becomes WechatH5 10, and Aliyun 9 becomes AliyunH5 11.
     */
    public class PayType {
        public static final int Wechat = 8;
        public static final int Aliyun = 9;
        public static final int WechatH5 = 10;
        public static final int AliyunH5 = 11;
    }

    public class PaySDK {
        public static final String Wechat = "wechat";
        public static final String Alipay = "alipay";
    }

    /**
     * Success is 0 and Failed is -1, but Cancel is 1. In CallbackCommonCode and UGErrorCode, 1
     * means failure and 2 means cancel. A result must therefore be compared against the group that
     * produced it; a 1 from here is not a failure.
     */
    public class StateCode {
        public static final int Success = 0;
        public static final int Failed = -1;
        public static final int Cancel = 1;
        public static final int Pending = 2;
    }

    public class CallbackCommonCode {
        public static final int SUCCESS = 0;
        public static final int FAIL = 1;
        public static final int CANCEL = 2;
    }

    /**
     * 错误码
     */
    public static final class ErrorCode {
        /**
         * Being a static nested class, unlike most of its siblings, ErrorCode can hold the mutable
         * static map and the static methods below alongside its constants.
         */
        public static final int GAME_ID_ERROR = 304;
        public static final int UserLost = 404;
        public static final int FAILURE = 1; //失败
        public static final int RELOGIN = 2; //要重新登陆
        public static final int CreateCodeError = 3;
        public static final int ERR_PHONE_OR_PASS = 4; //用户名和密码错误
        public static final int ERR_PHONE = 5; //电话号码格式不正确
        /**
         * These real-name results (0 to 2) share values with FAILURE (1) and RELOGIN (2). As a
         * result, getErrorCode(1) and getErrorCode(2) return the texts registered for FAILURE and
         * RELOGIN, never a real-name text.
         */
        public static final int RealName_Adult = 0; //实名认证成年人
        public static final int RealName_Teenager = 1; //实名认证未成年
        public static final int RealName_AntiAddiction = 2; //实名认证反沉迷
        public static final int OFFICIALACCOUNT_NOT_EXIST = 7; // 官方账号不存在

        public static final int OFFICIALACCOUNT_CREATE_ERROR_BAD_CODE = 10; // 验证码错误
        public static final int OFFICIALACCOUNT_CREATE_ERROR_BAD_EMAIL_FORMAT = 11; // 邮箱格式错误
        public static final int OFFICIALACCOUNT_CREATE_ERROR_EMAIL_USED = 12; // 邮箱已被使用
        public static final int OFFICIALACCOUNT_CREATE_ERROR_WRITE_DB = 13; // 写表错误
        public static final int OFFICIALACCOUNT_CREATE_ERROR_ALREADY_EXIST = 14; // 账户已存在

        public static final int OFFICIALACCOUNT_LOGIN_ERROR_ACCOUNT_NOT_EXIST = 20; // 错误的账户
        public static final int OFFICIALACCOUNT_LOGIN_ERROR_INCORRECT_PASSWORD = 21; // 错误的密码
        public static final int OFFICIALACCOUNT_LOGIN_ERROR_EXPIRED_PHONE_CODE = 22; // 短信验证码过期
        public static final int OFFICIALACCOUNT_LOGIN_ERROR_INCORRECT_PHONE_CODE = 23; // 错误的短信验证码
        public static final int OFFICIALACCOUNT_LOGIN_ERROR_EMAIL_NOT_VERIFIED = 24; // 邮箱未验证
        public static final int OFFICIALACCOUNT_LOGIN_ERROR_EXPIRED_EMAIL_CODE = 25; // 邮箱验证码过期
        public static final int OFFICIALACCOUNT_LOGIN_ERROR_INCORRECT_EMAIL_CODE = 26; // 错误的邮箱验证码
        public static final int OFFICIALACCOUNT_LOGIN_ERROR_INCORRECT_TOKEN_FMT = 27; // token格式错误
        public static final int OFFICIALACCOUNT_LOGIN_ERROR_TOKEN_NOT_EXIST = 28; // token不存在

        public static final int OFFICIALACCOUNT_ERROR_PASSWORD_FMT_LEGACY = 40; // 密码格式错误
        public static final int OFFICIALACCOUNT_ERROR_PASSWORD_NOT_THE_SAME = 41; // 密码不同
        public static final int OFFICIALACCOUNT_BIND_BY_OTHER_USER = 49; // 该账号已被其他用户绑定

        public static final int OFFICIALACCOUNT_ALREADY_BIND = 60; // 账号已绑定账户
        public static final int OFFICIALACCOUNT_NOT_BIND = 61; // 账号不存在绑定关系
        public static final int OFFICIALACCOUNT_NOT_MATCH = 62; // 绑定关系不匹配
        public static final int OFFICIALACCOUNT_EMAIL_NOT_VERIFIED = 63; // 绑定邮箱未验证

        /**
         * Holds 60, the same value as OFFICIALACCOUNT_ALREADY_BIND. Any int comparison or map
         * lookup treats the two constants as one code.
         */
        public static final int USER_ALREADY_BIND_OFFICIALACCOUNT = 60; // 用户已经绑定其他账号
        public static final int USER_ALREADY_BIND_OTHER_OFFICIALACCOUNT = 70; // 用户已经绑定其他账号

        /**
         * This constant and OFFICIALACCOUNT_ERROR_INVALID_PASSWORD both hold 72, and the two
         * constants holding 73 below also share a value. SetErrorCode registers neither 72 nor 73,
         * so getErrorCode returns an empty string for both.
         */
        public static final int OPERATION_ONLY_ALLOWED_IN_OFFICIALACCCOUNT = 72; // 只允许在官方账号下更改密码
        public static final int OFFICIALACCOUNT_ERROR_PASSWORD_FMT = 71; // 密码格式不合法
        public static final int OFFICIALACCOUNT_ERROR_INVALID_PASSWORD = 72; // 非法密码
        public static final int OFFICIALACCOUNT_ERROR_NOT_SET_PASSWORD = 73; // 尚未设置密码
        public static final int OFFICIALACCOUNT_ERROR_SAME_USER = 73; // 同一个用户

        public static final int CodeExist = 102;  //二维码不存在
        public static final int CodeLimit = 103;  //CodeID超限
        public static final int BindByOther = 104;  //已经绑定的设备
        public static final int PhoneError = 105;  //手机号码为空或不合法
        public static final int PayNotAllowd = 106;  //未开放支付
        public static final int AgeNotAllowed = 107;  //年龄受限
        public static final int LogOffLimit = 108;  //此账号处于注销冷却时间
        public static final int IsBind = 110;  //已经绑定
        public static final int OtherPlatFormError = 111;  //其他平台错误
        /**
         * 405 sits apart from the 60 to 70 binding codes above and has its own text entry in
         * SetErrorCode.
         */
        public static final int User_ALREADY_BIND_OFFICIALACCOUNT = 405; // 用户已绑定且包含该平台账号

        /**
         * The access-token codes (800 to 804), the refresh-token codes (820 to 824) and the
         * product codes (850 to 853) are never put into ErrorCodeToString. getErrorCode therefore
         * returns an empty string for all of them.
         */
        public static final int accessTokenNull = 800; // 无效的accessToken
        public static final int accessTokenExpired = 801; // accessToken过期
        public static final int accessTokenWrongType = 802; // accessToken类型无效
        public static final int accessTokenIllegal = 803; // 非法的accessToken
        public static final int access_accountChanged = 804; // 账号被修改

        public static final int refreshTokenNull = 820; // 无效的refreshToken
        /**
         * In the refresh block, expired is 822 and wrong type is 821. This is the reverse of the
         * access block, where expired is 801 and wrong type is 802, so the two blocks cannot be
         * mapped onto each other by adding 20.
         */
        public static final int refreshTokenExpired = 822; // refreshToken过期
        public static final int refreshTokenWrongType = 821; // refreshToken类型无效
        public static final int refreshTokenIllegal = 823; // 非法的refreshToken
        public static final int refresh_accountChanged = 824; // 账号被修改

        public static final int Product_does_not_exist = 850; //	商品不存在或已下架
        public static final int Incorrect_currency = 851; //	货币不正确、货币错误
        public static final int Incorrect_price = 852;  //	价格不正确、价格错误
        public static final int Teenager_limit = 853;  //	未成年限制


        /**
         * Shared static state, empty until SetErrorCode runs. Keys are error code values, not
         * constant names, so constants sharing a value also share one entry.
         */
        public static HashMap<Integer,String> ErrorCodeToString=new HashMap<>();

        /**
         * Fetches each text through ResourceUtils.getString for the key name given with the
         * Activity and stores it with put. Calling this again overwrites existing entries rather
         * than adding duplicates, so the map can be refreshed from another Activity. Codes with no
         * put here stay unmapped.
         */
        public static void SetErrorCode(Activity mActivity) {

            ErrorCodeToString.put(UserLost, ResourceUtils.getString(mActivity, "R.string.ug_20404"));
            ErrorCodeToString.put(ErrorCode.FAILURE, ResourceUtils.getString(mActivity,"R.string.ug_20001"));
            ErrorCodeToString.put(ErrorCode.RELOGIN, ResourceUtils.getString(mActivity,"R.string.ug_20002"));
            ErrorCodeToString.put(ErrorCode.CreateCodeError, ResourceUtils.getString(mActivity,"R.string.ug_20003"));
            ErrorCodeToString.put(ErrorCode.ERR_PHONE, ResourceUtils.getString(mActivity,"R.string.ug_20005"));
            ErrorCodeToString.put(ErrorCode.ERR_PHONE_OR_PASS, ResourceUtils.getString(mActivity,"R.string.ug_20004"));
            ErrorCodeToString.put(ErrorCode.OFFICIALACCOUNT_NOT_EXIST, ResourceUtils.getString(mActivity,"R.string.ug_20007"));
            ErrorCodeToString.put(ErrorCode.OFFICIALACCOUNT_CREATE_ERROR_BAD_CODE, ResourceUtils.getString(mActivity,"R.string.ug_20010"));
            ErrorCodeToString.put(ErrorCode.OFFICIALACCOUNT_CREATE_ERROR_BAD_EMAIL_FORMAT, ResourceUtils.getString(mActivity,"R.string.ug_20011"));
            ErrorCodeToString.put(ErrorCode.OFFICIALACCOUNT_CREATE_ERROR_EMAIL_USED, ResourceUtils.getString(mActivity,"R.string.ug_20012"));
            // Code 13 reuses the ug_20001 key also used for FAILURE, so getErrorCode(13) and
            // getErrorCode(1) return the same text.
            ErrorCodeToString.put(ErrorCode.OFFICIALACCOUNT_CREATE_ERROR_WRITE_DB, ResourceUtils.getString(mActivity,"R.string.ug_20001"));
            ErrorCodeToString.put(ErrorCode.OFFICIALACCOUNT_CREATE_ERROR_ALREADY_EXIST, ResourceUtils.getString(mActivity,"R.string.ug_20014"));
            ErrorCodeToString.put(ErrorCode.OFFICIALACCOUNT_LOGIN_ERROR_ACCOUNT_NOT_EXIST, ResourceUtils.getString(mActivity,"R.string.ug_20020"));
            ErrorCodeToString.put(ErrorCode.OFFICIALACCOUNT_LOGIN_ERROR_INCORRECT_PASSWORD, ResourceUtils.getString(mActivity,"R.string.ug_20021"));
            ErrorCodeToString.put(ErrorCode.OFFICIALACCOUNT_LOGIN_ERROR_EXPIRED_PHONE_CODE, ResourceUtils.getString(mActivity,"R.string.ug_20022"));
            ErrorCodeToString.put(ErrorCode.OFFICIALACCOUNT_LOGIN_ERROR_INCORRECT_PHONE_CODE, ResourceUtils.getString(mActivity,"R.string.ug_20023"));
            // Code 24 is mapped to the ug_20063 key, the same key used for
            // OFFICIALACCOUNT_EMAIL_NOT_VERIFIED (63) below.
            ErrorCodeToString.put(ErrorCode.OFFICIALACCOUNT_LOGIN_ERROR_EMAIL_NOT_VERIFIED, ResourceUtils.getString(mActivity,"R.string.ug_20063"));
            ErrorCodeToString.put(ErrorCode.OFFICIALACCOUNT_LOGIN_ERROR_EXPIRED_EMAIL_CODE, ResourceUtils.getString(mActivity,"R.string.ug_20025"));
            ErrorCodeToString.put(ErrorCode.OFFICIALACCOUNT_LOGIN_ERROR_INCORRECT_EMAIL_CODE, ResourceUtils.getString(mActivity,"R.string.ug_20026"));
            // Codes 27 and 28 both reuse the ug_20003 key of CreateCodeError (3), so all three
            // return the same text.
            ErrorCodeToString.put(ErrorCode.OFFICIALACCOUNT_LOGIN_ERROR_INCORRECT_TOKEN_FMT, ResourceUtils.getString(mActivity,"R.string.ug_20003"));
            ErrorCodeToString.put(ErrorCode.OFFICIALACCOUNT_LOGIN_ERROR_TOKEN_NOT_EXIST, ResourceUtils.getString(mActivity,"R.string.ug_20003"));
            ErrorCodeToString.put(ErrorCode.OFFICIALACCOUNT_ERROR_PASSWORD_FMT_LEGACY, ResourceUtils.getString(mActivity,"R.string.ug_20040"));
            ErrorCodeToString.put(ErrorCode.OFFICIALACCOUNT_ERROR_PASSWORD_NOT_THE_SAME, ResourceUtils.getString(mActivity,"R.string.ug_20041"));
            ErrorCodeToString.put(ErrorCode.OFFICIALACCOUNT_BIND_BY_OTHER_USER, ResourceUtils.getString(mActivity,"R.string.ug_20071"));
            // The single entry under key 60 also answers lookups for
            // USER_ALREADY_BIND_OFFICIALACCOUNT, which holds the same value.
            ErrorCodeToString.put(ErrorCode.OFFICIALACCOUNT_ALREADY_BIND, ResourceUtils.getString(mActivity,"R.string.ug_20060"));
            ErrorCodeToString.put(ErrorCode.OFFICIALACCOUNT_NOT_BIND, ResourceUtils.getString(mActivity,"R.string.ug_20061"));
            ErrorCodeToString.put(ErrorCode.OFFICIALACCOUNT_NOT_MATCH, ResourceUtils.getString(mActivity,"R.string.ug_20062"));
            ErrorCodeToString.put(ErrorCode.OFFICIALACCOUNT_EMAIL_NOT_VERIFIED, ResourceUtils.getString(mActivity,"R.string.ug_20063"));
            ErrorCodeToString.put(ErrorCode.GAME_ID_ERROR, ResourceUtils.getString(mActivity,"R.string.ug_20304"));
            ErrorCodeToString.put(ErrorCode.USER_ALREADY_BIND_OTHER_OFFICIALACCOUNT, ResourceUtils.getString(mActivity,"R.string.ug_20070"));
            // Code 71 shares the ug_20040 key with code 40,
            // OFFICIALACCOUNT_ERROR_PASSWORD_FMT_LEGACY.
            ErrorCodeToString.put(ErrorCode.OFFICIALACCOUNT_ERROR_PASSWORD_FMT, ResourceUtils.getString(mActivity,"R.string.ug_20040"));

            ErrorCodeToString.put(ErrorCode.CodeExist, ResourceUtils.getString(mActivity,"R.string.ug_20102"));
            ErrorCodeToString.put(ErrorCode.CodeLimit, ResourceUtils.getString(mActivity,"R.string.ug_20103"));
            ErrorCodeToString.put(ErrorCode.BindByOther, ResourceUtils.getString(mActivity,"R.string.ug_20104"));
            ErrorCodeToString.put(ErrorCode.PhoneError, ResourceUtils.getString(mActivity,"R.string.ug_20105"));
            // PayNotAllowd (106) is skipped between PhoneError and AgeNotAllowed, so
            // getErrorCode(106) returns an empty string.
            ErrorCodeToString.put(ErrorCode.AgeNotAllowed, ResourceUtils.getString(mActivity,"R.string.ug_20107"));
            // This is the only entry whose key begins ug_10 rather than ug_20. Its number, 622,
            // does not follow the code value 108.
            ErrorCodeToString.put(ErrorCode.LogOffLimit, ResourceUtils.getString(mActivity,"R.string.ug_10622"));
            ErrorCodeToString.put(ErrorCode.IsBind, ResourceUtils.getString(mActivity,"R.string.ug_20110"));
            ErrorCodeToString.put(ErrorCode.OtherPlatFormError, ResourceUtils.getString(mActivity,"R.string.ug_20111"));
            ErrorCodeToString.put(ErrorCode.User_ALREADY_BIND_OFFICIALACCOUNT, ResourceUtils.getString(mActivity,"R.string.ug_20405"));
            // The raw key 10001 equals UGErrorCode.POST_EXCEPTION. It is written as a literal, so
            // changing that constant would not move this entry.
            ErrorCodeToString.put(10001, ResourceUtils.getString(mActivity,"R.string.ug_21001"));
        }

        /**
         * Checks containsKey before get, so an unmapped code, or any code before SetErrorCode has
         * run, yields an empty string rather than null. For example, getErrorCode(5) returns the
         * ug_20005 text once the map is filled, and getErrorCode(850) always returns an empty
         * string.
         */
        public static String getErrorCode(int code) {
            if (ErrorCodeToString.containsKey(code))
                return ErrorCodeToString.get(code);
            else
                return "";
        }
    }

    /**
     * This group uses 1 for FAIL and 2 for CANCEL, matching CallbackCommonCode. Its 10001 to 10004
     * codes lie above every ErrorCode value; only 10001 has a text entry in ErrorCodeToString.
     */
    public class UGErrorCode {
        public static final int CANCEL = 2;
        public static final int FAIL = 1;
        public static final int ANTI_ADDICTION = 10002;
        public static final int UPDATE_CERTIFICATION = 10003;
        public static final int PAY_BREAK = 10004;
        public static final int POST_EXCEPTION = 10001;
    }

    /**
     * Values are 1-based positions into arrayPermission. Adding a permission to one requires the
     * matching change in the other to keep the order aligned.
     */
    public class RuntimePermissionEnum {
        public static final int READ_EXTERNAL_STORAGE = 1;
        public static final int ACCESS_COARSE_LOCATION = 2;
        public static final int CAMERA = 3;
    }

    /**
     * Request codes 8000 to 8002 for started screens are distinct from the share, login and
     * permission request code ranges below.
     */
    public class ActivityRequestCode {
        public static final int REQ_LOGIN = 8000;
        public static final int REQ_REGISTER = 8001;
        public static final int REQ_RESET_PASSWORD = 8002;
    }

    /**
     * Login variants 1 to 4, covering phone and email each with password or verification, numbered
     * independently of LoginType.
     */
    public class OfficialLoginType {
        public static final int PHONEPWD = 1;
        public static final int PHONEVER = 2;
        public static final int EMAILPWD = 3;
        public static final int EMAILVER = 4;
    }

    /**
     * Defualted is -1, a value outside the real login types, which run from 1 to 14 with no gaps.
     */
    public class LoginType {
        public static final int Defualted = -1;
        public static final int Visitor = 1;
        public static final int Email = 2;
        public static final int Google = 3;
        public static final int Facebook = 4;
        public static final int IOS = 5;
        public static final int Phone = 6;
        public static final int Official = 7;
        public static final int Token = 8; // 联运
        public static final int QQ = 9;
        public static final int WeChat = 10;
        public static final int ZT = 11;
        public static final int TapTap = 12;
        public static final int TXOauth = 13;
        public static final int ONELOGIN_YI_MEI = 14;
    }

    public class DialogType {
        public static final int BIND = 1;
        public static final int LOGIN = 2;
        public static final int HISTORY_LOGIN = 3;
        public static final int ZT = 4;
    }

    public class ResetPWDType {
        public static final int PHONE = 1;
        public static final int EMAIL = 2;
    }

    /**
     * Platform ids run from 1 to 12. They are separate from ShareRequestCode, whose values for the
     * same platforms are different numbers.
     */
    public class SharePlatform {
        public static final int Facebook = 1;
        public static final int Twitter = 2;
        public static final int Instagram = 3;
        public static final int Line = 4;
        public static final int Whatsapp = 5;
        public static final int Snapchat = 6;
        public static final int Tiktok = 7;
        public static final int QQ = 8;
        public static final int WX = 9;
        public static final int WEIBO = 10;
        public static final int Xhs = 11;
        public static final int Douyin = 12;
    }

    public class ShareType {
        public static final int TextShare = 1;
        public static final int PictureShare = 2;
        public static final int UrlShare = 3;
        public static final int VideoShare = 4;
        public static final int ScreenShotShare = 5;
    }

    /**
     * Success is 0 and every other outcome is negative, from -1 to -5, so a check for value < 0
     * catches every non-success case.
     */
    public class ShareStateCode {
        public static final int Success = 0;
        public static final int Cancel = -1;
        public static final int VideoUploadFailed = -2;
        public static final int AppNotFound = -3;
        public static final int Fail = -4;
        public static final int SharePicsNotFound = -5;
    }

    /**
     * Most values are in the 1000s with gaps (1003, 1004 and 1009 are absent); QQ uses 10103
     * instead.
     */
    public class ShareRequestCode {
        public static final int Facebook = 1000;
        public static final int Twitter = 1001;
        public static final int Instagram = 1002;
        public static final int Line = 1005;
        public static final int Whatsapp = 1006;
        public static final int Snapchat = 1007;
        public static final int Tiktok = 1008;
        public static final int WX = 1010;
        public static final int QQ = 10103;
    }

    public class BindingApiType {
        public static final int BIND = 1;
        public static final int UNBIND = 2;
    }

    // 请求登录三方
    public class LoginRequestCode {
        public static final int QQ = 70009;
        public static final int WeChat = 70010;
    }

    /**
     * Granted means the permission was already held before asking, while Accept means it was
     * granted by this request. Both count as having the permission.
     */
    public class PermissionRequestStateCode {
        // 已经授予权限
        public static final int Granted = 0;
        // 刚授予权限
        public static final int Accept = 1;
        // 未授予权限
        public static final int Refuse = 2;
    }

    /**
     * These codes run from 1003 to 1006. A permission result is matched against them by plain int
     * comparison.
     */
    public class PermissionRequestCode {
        // 请求单一的一个权限
        public static final int SinglePermission = 1003;
        // 请求多个权限
        public static final int MultiPermission = 1004;
        // 请求读取 ReadMediaImage 和 ReadMediaVideo 的权限
        public static final int ReadMediaPermission = 1005;
        // 请求通知权限
        public static final int PostNotificationPermission = 1006;
    }

    /**
     * Results start at 1, so 0 is not a valid check result.
     */
    public class OrderCheckResult {
        public static final int SUCCESS = 1;
        public static final int FAILED = 2;
        public static final int UNKNOWN = 3;
        public static final int EXISTS = 4;
    }

    /**
     * Chooses which token, if any, goes with a request: 0 for none, 1 for the access token, 2 for
     * the refresh token.
     */
    public class postType {
        public static final int withNoToken = 0;
        public static final int withAccessToken = 1;
        public static final int withRefreshToken = 2;
    }

    /**
     * 1 creates an account only; 2 creates it and binds it as well.
     */
    public static final class AccountCreateCode {
        public static final int ACCOUNT_CREATE = 1;
        public static final int ACCOUNT_CREATE_AND_BIND = 2;
    }

    /**
     * Standalone request codes kept outside the grouped classes. Their values do not collide with
     * the other request code groups shown here.
     */
    public static final int REQUEST_APPBAR = 10102;
    public static final int REQUEST_LOGIN = 11101;
    public static final int REQUEST_COMMON_CHANNEL = 10114;

    /**
     * Parameter key names, spelled exactly as written. Changing any of them changes every key that
     * uses it.
     */
    public static final String PARAM_ACCESS_TOKEN = "access_token";
    public static final String PARAM_EXPIRES_IN = "expires_in";
    public static final String PARAM_OPEN_ID = "openid";
    public static final String PARAM_APP_ID = "appid";

    /**
     * A static nested class holding a single string constant, "tencent".
     */
    public static class CaptchaType {
        public static final String TENCENT = "tencent";
    }
}
