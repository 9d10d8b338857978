/*
 * Numeric error codes for the payment module, plus a lookup that turns a subset of them into
 * localized text. getErrorMsg maps each known code to a string resource through the application
 * returned by UtilsModule.getApp(). When the code is unknown or its text is empty, it uses the
 * caller's default message, and then the message for -100. PayCode is a separate series of order
 * and transaction status values in the 3001xx and 3002xx ranges.
 */
package com.zenritec.sdk.lib.pay.api.utils;

import android.text.TextUtils;

import com.zenritec.sdk.lib.pay.api.R;
import com.zenritec.sdk.lib.utils.UtilsModule;

/**
 * Holds only static members.
 */
public class PayErrorCode {
    public static final int SUCCESS = 0;
    /**
     * No case in getErrorMsg matches -1, so its message always comes from the fallback.
     */
    public static final int ERROR_CODE = -1;

    // 参数错误
    public static final int ErrorCode_PARAM_ERROR = 102;

    // 订单商品已拥有
    public static final int EIHErrorCodePayOrderProductOwned = 400004;

    // 第三方相关错误从 200000 开始
    public static final int ErrorCodeThirdLoginOrShareUserCanceled = 200100;           // 第三方登录，或者登录操作取消
    /**
     * Third-party codes start at 200000 and share the 2000xx to 2002xx space with the pay timeout
     * and return-home cancel codes below.
     */
    public static final int ErrorCodeThirdLoginOrShareOAuthFailed = 200101;            // 第三方登录失败
    public static final int ErrorCodeThirdLoginOrShareNetworkDisconnect = 200102;      // 第三方登录网络异常，网络无连接
    public static final int ErrorCodeThirdLoginOrShareOpenManually = 200200;            // 第三方登录客户端异常，请手动打开后再用
    public static final int ErrorCodeThirdAppIdOrAppKeyNotRegister = 200000;           // appId或appSecret 未在平台注册
    public static final int ErrorCodeThirdAppNotInstalled = 200001;                   // 没有安装第三方应用
    public static final int ErrorCodeThirdChannelNotRegister = 200002;                    // 渠道未注册
    public static final int ErrorCodeThirdSDKInitError=200008;                //第三方sdk没有初始化

    public static final int ErrorCodePayTimeOut = 200202;               // 支付超时
    public static final int ErrorCodeReturnHomeCancelPay = 200201;
    /**
     * These two sit in the 1000xx range, apart from the other groups.
     */
    public static final int ErrorCodeOperationNotSupport=100005;//不支持
    public static final int ErrorCodeOperationTooOften=100006;//操作太频繁
    /**
     * 400000, and 400004 declared above, have no case in getErrorMsg, so they get the caller's
     * default or the -100 message.
     */
    public static final int IHErrorCodeIabError = 400000;//海外支付通用失败
    public static final int IHErrorCodeIabProductEmpty = 400001;//查询海外支付id 获取空 无可用海外支付id
    public static final int IHErrorCodeQueryIapProductError= 400002;//查询海外支付产品的失败
    public static final int IHErrorCodePayNotResponseWhenDestroy = 400003;//支付结果未返回时App生命周期被摧毁了
    /**
     * 408 has no case in getErrorMsg, so it always falls back.
     */
    public static final int IHErrorCodeVerifyHuaweiIapUserNotMatch=408;//华为的验签页面账号不匹配

    /**
     * 取得错误信息
     *
     * @param code code
     * @return text
     */
    public static String getErrorMsg(int code) {
        // Passes a null default, so any code without its own text gets the -100 message.
        return getErrorMsg(code, null);
    }

    /**
     * 取得错误信息
     *
     * @param code code
     * @param defaultMsg 无对应文案时使用的信息
     * @return text
     */
    public static String getErrorMsg(int code, String defaultMsg) {
        // Holds the resolved message text, not a resource id.
        String errorMsgId = null;
        // Codes 101, 103 to 105, 204, 211 and 301 are matched as literals: they have no named
        // constant here.
        switch (code) {
            case 0:
                errorMsgId = UtilsModule.getApp().getString(R.string.zenritec_sdk_pay_code_success);
                break;
            case 101:
                errorMsgId = UtilsModule.getApp().getString(R.string.zenritec_sdk_pay_code_appid_not_exist);
                break;
            case ErrorCode_PARAM_ERROR:
                errorMsgId = UtilsModule.getApp().getString(R.string.zenritec_sdk_pay_code_param_error);
                break;
            case 103:
                errorMsgId = UtilsModule.getApp().getString(R.string.zenritec_sdk_pay_code_sign_error);
                break;
            case 104:
                errorMsgId = UtilsModule.getApp().getString(R.string.zenritec_sdk_pay_code_data_error);
                break;
            case 105:
                errorMsgId = UtilsModule.getApp().getString(R.string.zenritec_sdk_pay_code_invalid_channel_id);
                break;
            // -100 is where every fallback ends, so this resource must resolve to non-empty text.
            // Otherwise the getErrorMsg(-100) call below would call itself again and again.
            case -100:
                errorMsgId = UtilsModule.getApp().getString(R.string.zenritec_sdk_pay_code_unkown);
                break;
            case 204:
                errorMsgId = UtilsModule.getApp().getString(R.string.zenritec_sdk_pay_code_account_exception);
                break;
            case 211:
                errorMsgId = UtilsModule.getApp().getString(R.string.zenritec_sdk_pay_code_third_verify_code_failed);
                break;
            case ErrorCodeThirdLoginOrShareUserCanceled:              // 第三方登录，或者登录操作取消
                errorMsgId = UtilsModule.getApp().getString(R.string.zenritec_sdk_pay_code_operation_cancel);
                break;
            case ErrorCodeThirdLoginOrShareOAuthFailed:               // 第三方登录失败
                errorMsgId = UtilsModule.getApp().getString(R.string.zenritec_sdk_pay_code_operation_verify_failed);
                break;
            case ErrorCodeThirdLoginOrShareNetworkDisconnect:         // 第三方登录网络异常，网络无连接
                errorMsgId = UtilsModule.getApp().getString(R.string.zenritec_sdk_pay_code_net_error);
                break;
            case ErrorCodeThirdLoginOrShareOpenManually:              // 第三方登录客户端异常，请手动打开后再用
                errorMsgId = UtilsModule.getApp().getString(R.string.zenritec_sdk_pay_code_start_app_manual);
                break;
            case ErrorCodeThirdAppIdOrAppKeyNotRegister:              // appId或appSecret 未在平台注册
                errorMsgId = UtilsModule.getApp().getString(R.string.zenritec_sdk_pay_code_third_not_register);
                break;
            case ErrorCodeThirdAppNotInstalled:                       // 没有安装第三方应用
                errorMsgId = UtilsModule.getApp().getString(R.string.zenritec_sdk_pay_code_not_install_third_app);
                break;
            case ErrorCodeThirdChannelNotRegister:                    // 渠道未注册
                errorMsgId = UtilsModule.getApp().getString(R.string.zenritec_sdk_pay_code_third_not_integrated);
                break;
            case ErrorCodeThirdSDKInitError:                         //第三方sdk没有初始化
                errorMsgId = UtilsModule.getApp().getString(R.string.zenritec_sdk_pay_code_third_init_error);
                break;
            case ErrorCodePayTimeOut:
                errorMsgId= UtilsModule.getApp().getString(R.string.zenritec_sdk_pay_code_pay_timeout);
                break;
            case ErrorCodeReturnHomeCancelPay:
                errorMsgId = UtilsModule.getApp().getString(R.string.zenritec_sdk_pay_code_home_pay_cancel);
                break;
            case ErrorCodeOperationNotSupport:
                errorMsgId = UtilsModule.getApp().getString(R.string.zenritec_sdk_pay_code_operation_not_support);
                break;
            case ErrorCodeOperationTooOften:
                errorMsgId = UtilsModule.getApp().getString(R.string.zenritec_sdk_pay_code_operation_frequent);
                break;
            case IHErrorCodeIabProductEmpty:
                errorMsgId=UtilsModule.getApp().getString(R.string.zenritec_sdk_pay_code_product_not_exist);
                break;
            case IHErrorCodeQueryIapProductError:
                errorMsgId=UtilsModule.getApp().getString(R.string.zenritec_sdk_pay_code_search_product_error);
                break;
            case IHErrorCodePayNotResponseWhenDestroy:
                errorMsgId=UtilsModule.getApp().getString(R.string.zenritec_sdk_pay_code_pay_no_response);
                break;
            case 301:
                errorMsgId=UtilsModule.getApp().getString(R.string.zenritec_sdk_pay_code_server_error);
                break;
            // Every unlisted code, including all PayCode values, ends here and is handled by the
            // fallback below.
            default:
                errorMsgId = null;
                break;
        }

        // Empty covers both an unmatched code and a resource that resolves to empty text. Example:
        // getErrorMsg(400000, "Oops") returns "Oops", while getErrorMsg(400000) returns the -100
        // text.
        if(TextUtils.isEmpty(errorMsgId)){
            if(!TextUtils.isEmpty(defaultMsg)) {
                errorMsgId=defaultMsg;
            }else {
                errorMsgId=getErrorMsg(-100);
            }
        }
        return errorMsgId;
    }

    /**
     * These fields are public static but not final, so code can reassign them, and they cannot be
     * used as switch case labels.
     */
    public static class PayCode {
        /**
         * Paid equals SUCCESS, 0, but it is a separate field.
         */
        public static int Paid = 0;
        public static int IDisabled = 300101;
        public static int EmptyProductIds = 300102;
        public static int FetchProductFailed = 300103;
        public static int InvalidProductId = 300104;
        public static int PrepareOrderFailed = 300105;
        public static int UserCanceled = 300106;
        public static int TransactionFailed = 300107;
        public static int TransactionDeferred = 300108;
        public static int TransactionUnknown = 300109;
        public static int EmptyReceipt = 300110;
        public static int ValidateReceiptFailed = 300111;
        public static int NotLogin = 300112;
        public static int CanceledForExistTheSameUnfinishedProduct = 300113;
        public static int InvalidQuantity = 300114;
        public static int InvalidPrice = 300115;
        public static int InvalidOrderId = 300116;
        public static int InvalidProductName = 300117;
        public static int Failed = 300118;
        /**
         * The second block starts again at 300201, after the first block stops at 300118.
         */
        public static int DeviceJailbreak = 300201;
        public static int Created = 300202;
        public static int WaitingForPay = 300203;
        public static int PayFailed = 300204;
        public static int Closed = 300205;
        public static int Refunding = 300206;
        public static int Refunded = 300207;
        /**
         * 300208 is not ErrorCodePayTimeOut (200202), so getErrorMsg does not map it to the
         * timeout text.
         */
        public static int PayTimeOut = 300208;  /// 支付超时
        public static int PayCancel = 300209;  /// 取消支付
        public static int Unknown = 300210;  /// 未知
    }
}
