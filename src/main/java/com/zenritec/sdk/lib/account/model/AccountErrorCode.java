/*
 * Collects the integer codes that account calls and third-party login or share flows report, and
 * turns a code into display text. getErrorMsg maps each known code to a localized string resource,
 * looked up through IHLanguageUtils with the application from UtilsModule, and ignores any server
 * message for those codes. Codes without a case fall back to the server message, or to the literal
 * "unknown error" when that message is null or empty. Several names share a value, which limits
 * which labels the switch can carry.
 */
package com.zenritec.sdk.lib.account.model;

import android.text.TextUtils;

import com.zenritec.sdk.lib.account.R;
import com.zenritec.sdk.lib.utils.UtilsModule;
import com.zenritec.sdk.lib.utils.language.IHLanguageUtils;

public class AccountErrorCode {
    /**
     * These codes from 410 to 425 have no case in getErrorMsg, so they show the caller's message
     * or "unknown error".
     */
    public static final int IH_SDK_INVOKE_FREQUENTLY = 410;
    public static final int IH_SDK_METHOD_INVOKING = 411;
    public static final int IHERROR_CREATE_ORDER_TOO_OFTEN = 425;
    /**
     * SUCCESS still goes through getErrorMsg and yields its own localized text, not an empty
     * string.
     */
    public static final int SUCCESS = 0;
    public static final int UNKNOWN_ERROR_CODE = -100;
    /**
     * ErrorCodeNotLogin, ErrorCodeLoginTimeOut, the two access-token codes,
     * ErrorCodeQrcodeCreateErr and ErrorCodeTicketIsExpired have no case below and reach the
     * default branch.
     */
    public static final int ErrorCodeNotLogin = 100002;
    public static final int PassTicketOkCode = 100001;
    public static final int ErrorCodeOperationTooOften = 100006;
    public static final int ErrorCodeLoginTimeOut = 200199;
    public static final int ErrorCodeGetAccessTokenUidChanged = 100003;
    public static final int ErrorCodeGetAccessTokenFailed = 100004;
    public static final int ErrorCodeQrcodeCreateErr = 200300;
    public static final int ErrorCodeTicketIsExpired = 130;
    public static final int ERROR_CODE_SIM_CODE_ERROR = 201;
    public static final int ERROR_CODE_USER_ALREADY_REGISTER = 202;
    public static final int ERROR_CODE_USER_NOT_REGISTER = 203;
    public static final int ERROR_CODE_THIRD_LOGIN_TOKEN_EXPIRED = 211;
    public static final int ERROR_CODE_MOBILE_ALREADY_BIND = 213;
    /**
     * Token codes 252, 260 and 261 each have their own case with a distinct message.
     */
    public static final int IHERROR_ACCESS_TOKEN_EXPIRE = 260;
    public static final int IHERROR_REFRESH_TOKEN_EXPIRE = 261;
    public static final int IHERROR_WRONG_TOKEN = 252;

    /**
     * Third-party codes sit in the 200000 range. In getErrorMsg, the cancel codes 200100 and
     * 200112 map to one string, and 200107 shares its string with ErrorCode_SHARE_ACCOUNT.
     */
    public static final int ErrorCodeThirdAppIdOrAppKeyNotRegister = 200000;
    public static final int ErrorCodeThirdAppNotInstalled = 200001;
    public static final int ErrorCodeThirdChannelNotRegister = 200002;
    public static final int ErrorCodeThirdLoginOrShareUserCanceled = 200100;
    public static final int ErrorCodeThirdLoginOrShareOAuthFailed = 200101;
    public static final int ErrorCodeThirdLoginOrShareNetworkDisconnect = 200102;
    /**
     * The JSON decode, timeout, reject, bind-error and one-key-login codes have no case, so they
     * show the passed message or "unknown error".
     */
    public static final int ErrorCodeThirdLoginOrShareJsonDecodeErr = 200103;
    public static final int ErrorCodeThirdLoginOrShareTimeout = 200104;
    public static final int ErrorCodeThirdLoginOrShareAuthStopped = 200105;
    public static final int ErrorCodeThirdLoginReject = 200106;
    public static final int ErrorCodeThirdLoginSelectOtherLogin = 200107;
    public static final int ErrorCodeThirdLoginBindUserCanceled = 200112;
    public static final int ErrorCodeThirdBindError = 200600;
    public static final int ErrorCodeOneKeyLoginFail = 200500;
    /**
     * Shares 200008 with OPENIDERROR, so the case for this name also answers for OPENIDERROR with
     * the account-not-match text.
     */
    public static final int ErrorCodeThirdSDKInitError = 200008;
    public static final int ErrorCodeThirdLoginOrShareOpenManually = 200200;

    //QrCode
    public static final int ErrorCodeSessionIdIsEmpty = 200302;
    /**
     * Neither QR code constant has a case; both fall to the default branch.
     */
    public static final int ErrorCodeTicketUrlIsEmpty = 200301;

    /**
     * Same value as ErrorCodeThirdSDKInitError, so the two names cannot both label a case in one
     * switch.
     */
    public static final int OPENIDERROR = 200008;
    public static final int ErrorCode_SHARE_ACCOUNT = 243;

    public final static int ErrorCode_PARAM_ERROR = 102;
    public final static int ErrorCode_OLD_PASSWORD_ERROR = 209;
    public final static int ErrorCode_FB_NOT_BIND_EMAIL = 222;
    public static final int ErrorCode_PASSWORD_INCORRECT_FORMAT = 214;
    public static final int ErrorCode_NO_UID_FOR_THIRD = 219;
    public static final int THIRD_ALREADY_HAS_UID = 220;
    public static final int ErrorCodeUserNotSetPassword = 206;
    /**
     * ErrorCodePTicketExpired and ErrorCode_EMAIL_VERIFICATION_URL_EXPIRE are both 233, so either
     * name gets the pticket-error text.
     */
    public static final int ErrorCodePTicketExpired = 233;
    public static final int ErrorCode_EMAIL_VERIFICATION_URL_EXPIRE = 233;
    public static final int ErrorCode_EMAIL_VERIFICATION_NOT_WORK = 235;
    public static final int ErrorCode_EMAIL_VERIFICATION_TICKET_ALREADY_CREATE = 234;
    /**
     * 237 and 232 have no case and fall to the default branch.
     */
    public static final int ErrorCode_EMAIL_VERIFICATION_ALREADY_VERIFIED = 237;
    public static final int ErrorCode_EMAIL_VERIFICATION_NOT_VERIFIED = 236;
    public static final int ErrorCode_EMAIL_VERIFICATION_PENDING = 232;


    /**
     * Same as getErrorMsg(code, null), so an unmapped code returns "unknown error".
     */
    public static String getErrorMsg(int code){
        return getErrorMsg(code,null);
    }

    /**
     * 根据错误码显示错误信息
     *
     * @param code      错误码
     * @param message   服务器给的提示文字
     * @return          展示文字
     */
    public static String getErrorMsg(int code, String message) {
        // Every mapped case returns at once, so case order has no effect. message is read only in
        // the default branch: getErrorMsg(205, "x") returns the pass-wrong text, not "x".
        switch (code) {
            case SUCCESS:
                return IHLanguageUtils.getString(UtilsModule.getApp(), R.string.zenritec_sdk_account_code_success);
            case UNKNOWN_ERROR_CODE:
                return IHLanguageUtils.getString(UtilsModule.getApp(), R.string.zenritec_sdk_account_code_unknown);
            case ErrorCode_PARAM_ERROR:
                return IHLanguageUtils.getString(UtilsModule.getApp(), R.string.zenritec_sdk_account_code_param_error);
            // Literal codes 101, 103, 104, 105 and 113 have no constant in this class and are
            // matched by value only.
            case 101:
                return IHLanguageUtils.getString(UtilsModule.getApp(), R.string.zenritec_sdk_account_code_appid_not_exist);
            case 103:
                return IHLanguageUtils.getString(UtilsModule.getApp(), R.string.zenritec_sdk_account_code_sign_error);
            case 104:
                return IHLanguageUtils.getString(UtilsModule.getApp(), R.string.zenritec_sdk_account_code_data_error);
            case 105:
                return IHLanguageUtils.getString(UtilsModule.getApp(), R.string.zenritec_sdk_account_code_invalid_channel_id);
            case 113:
                return IHLanguageUtils.getString(UtilsModule.getApp(), R.string.zenritec_sdk_account_code_invalid_device_id);
            case ERROR_CODE_SIM_CODE_ERROR:
                return IHLanguageUtils.getString(UtilsModule.getApp(), R.string.zenritec_sdk_account_code_sim_verify_code_error);
            case ERROR_CODE_USER_ALREADY_REGISTER:
                return IHLanguageUtils.getString(UtilsModule.getApp(), R.string.zenritec_sdk_account_code_user_exist);
            case ERROR_CODE_USER_NOT_REGISTER:
                return IHLanguageUtils.getString(UtilsModule.getApp(), R.string.zenritec_sdk_account_code_user_not_exist);
            case 204:
                return IHLanguageUtils.getString(UtilsModule.getApp(), R.string.zenritec_sdk_account_code_account_exception);
            case 205:
                return IHLanguageUtils.getString(UtilsModule.getApp(), R.string.zenritec_sdk_account_code_pass_wrong);
            case ErrorCodeUserNotSetPassword:
                return IHLanguageUtils.getString(UtilsModule.getApp(), R.string.zenritec_sdk_account_code_user_no_pass);
            case 207:
                return IHLanguageUtils.getString(UtilsModule.getApp(), R.string.zenritec_sdk_account_code_pass_error_too_more);
            case 208:
                return IHLanguageUtils.getString(UtilsModule.getApp(), R.string.zenritec_sdk_account_code_has_set_pass);
            case ErrorCode_OLD_PASSWORD_ERROR:
                return IHLanguageUtils.getString(UtilsModule.getApp(), R.string.zenritec_sdk_account_code_old_pass_error);
            case 210:
                return IHLanguageUtils.getString(UtilsModule.getApp(), R.string.zenritec_sdk_account_code_request_sim_code_too_more);
            case ERROR_CODE_THIRD_LOGIN_TOKEN_EXPIRED:
                return IHLanguageUtils.getString(UtilsModule.getApp(), R.string.zenritec_sdk_account_code_third_verify_code_failed);
            case 215:
                return IHLanguageUtils.getString(UtilsModule.getApp(), R.string.zenritec_sdk_account_code_icon_file_too_large);
            case 216:
                return IHLanguageUtils.getString(UtilsModule.getApp(), R.string.zenritec_sdk_account_code_load_icon_failed);
            case 217:
                return IHLanguageUtils.getString(UtilsModule.getApp(), R.string.zenritec_sdk_account_code_third_uid_not_match);
            case 218:
                return IHLanguageUtils.getString(UtilsModule.getApp(), R.string.zenritec_sdk_account_code_uid_has_mobile);
            case ErrorCode_NO_UID_FOR_THIRD:
                return IHLanguageUtils.getString(UtilsModule.getApp(), R.string.zenritec_sdk_account_code_third_uid_not_exist);
            // 212 sits after ErrorCode_NO_UID_FOR_THIRD (219), out of numeric order; this is
            // harmless because each case returns.
            case 212:
                return IHLanguageUtils.getString(UtilsModule.getApp(), R.string.zenritec_sdk_account_code_guest_register_limit);
            case ERROR_CODE_MOBILE_ALREADY_BIND:
                return IHLanguageUtils.getString(UtilsModule.getApp(), R.string.zenritec_sdk_account_code_has_bind_mobile);
            case ErrorCode_PASSWORD_INCORRECT_FORMAT:
                return IHLanguageUtils.getString(UtilsModule.getApp(), R.string.zenritec_sdk_account_code_pass_format_error);
            case ErrorCode_FB_NOT_BIND_EMAIL:
                return IHLanguageUtils.getString(UtilsModule.getApp(), R.string.zenritec_sdk_account_code_third_uid_not_bind_email);
            case 224:
                return IHLanguageUtils.getString(UtilsModule.getApp(), R.string.zenritec_sdk_account_code_send_sim_too_often);
            case 239:
                return IHLanguageUtils.getString(UtilsModule.getApp(), R.string.zenritec_sdk_account_code_pass_forbidden);
            case 240:
                return IHLanguageUtils.getString(UtilsModule.getApp(), R.string.zenritec_sdk_account_code_account_forbidden);
            case 241:
                return IHLanguageUtils.getString(UtilsModule.getApp(), R.string.zenritec_sdk_account_code_exceed_limit_device_num);
            // 243 reuses the select-other-login text that ErrorCodeThirdLoginSelectOtherLogin also
            // returns.
            case ErrorCode_SHARE_ACCOUNT:
                return IHLanguageUtils.getString(UtilsModule.getApp(), R.string.zenritec_sdk_account_code_select_other_login);
            // The mapping is by value: 234 gets the pticket-invalid text and 235 the no-pticket
            // text, whatever the constant names say.
            case ErrorCode_EMAIL_VERIFICATION_TICKET_ALREADY_CREATE:
                return IHLanguageUtils.getString(UtilsModule.getApp(), R.string.zenritec_sdk_account_code_pticket_invalid);
            case ErrorCode_EMAIL_VERIFICATION_NOT_WORK:
                return IHLanguageUtils.getString(UtilsModule.getApp(), R.string.zenritec_sdk_account_code_no_pticket);
            case ErrorCode_EMAIL_VERIFICATION_NOT_VERIFIED:
                return IHLanguageUtils.getString(UtilsModule.getApp(), R.string.zenritec_sdk_account_code_email_not_verify);
            // Value 233 is shared with ErrorCode_EMAIL_VERIFICATION_URL_EXPIRE, so only one case
            // may use it.
            case ErrorCodePTicketExpired:
                return IHLanguageUtils.getString(UtilsModule.getApp(), R.string.zenritec_sdk_account_code_pticket_error);
            case 251:
                return IHLanguageUtils.getString(UtilsModule.getApp(), R.string.zenritec_sdk_account_code_ticket_wrong);
            // PassTicketOkCode is mapped like the failure codes, to its own can-set-pass text.
            case PassTicketOkCode:
                return IHLanguageUtils.getString(UtilsModule.getApp(), R.string.zenritec_sdk_account_code_can_set_pass);

            // 微信、qq第三方请求的结果
            case ErrorCodeOperationTooOften:
                // 100006 is mapped here among the third-party codes, although its value lies in
                // the 100000 range with ErrorCodeNotLogin.
                return IHLanguageUtils.getString(UtilsModule.getApp(), R.string.zenritec_sdk_account_code_operation_frequent);
            case ErrorCodeThirdLoginOrShareUserCanceled:
                return IHLanguageUtils.getString(UtilsModule.getApp(), R.string.zenritec_sdk_account_code_operation_cancel);
            case ErrorCodeThirdLoginOrShareOAuthFailed:
                return IHLanguageUtils.getString(UtilsModule.getApp(), R.string.zenritec_sdk_account_code_operation_verify_failed);
            case ErrorCodeThirdLoginOrShareNetworkDisconnect:
                return IHLanguageUtils.getString(UtilsModule.getApp(), R.string.zenritec_sdk_account_code_net_error);
            case ErrorCodeThirdLoginOrShareAuthStopped:
                return IHLanguageUtils.getString(UtilsModule.getApp(), R.string.zenritec_sdk_account_code_auth_failed);
            case ErrorCodeThirdLoginSelectOtherLogin:
                return IHLanguageUtils.getString(UtilsModule.getApp(), R.string.zenritec_sdk_account_code_select_other_login);
            // Bind cancellation shares the operation-cancel text with
            // ErrorCodeThirdLoginOrShareUserCanceled.
            case ErrorCodeThirdLoginBindUserCanceled:
                return IHLanguageUtils.getString(UtilsModule.getApp(), R.string.zenritec_sdk_account_code_operation_cancel);
            case ErrorCodeThirdAppNotInstalled:
                return IHLanguageUtils.getString(UtilsModule.getApp(), R.string.zenritec_sdk_account_code_not_install_third_app);
            case ErrorCodeThirdAppIdOrAppKeyNotRegister:
                return IHLanguageUtils.getString(UtilsModule.getApp(), R.string.zenritec_sdk_account_code_third_not_register);
            case ErrorCodeThirdChannelNotRegister:
                return IHLanguageUtils.getString(UtilsModule.getApp(), R.string.zenritec_sdk_account_code_third_not_integrated);
            // Through its value 200008, this case also covers OPENIDERROR.
            case ErrorCodeThirdSDKInitError:
                return IHLanguageUtils.getString(UtilsModule.getApp(), R.string.zenritec_sdk_account_code_third_account_not_match);
            case ErrorCodeThirdLoginOrShareOpenManually:
                return IHLanguageUtils.getString(UtilsModule.getApp(), R.string.zenritec_sdk_account_code_start_app_manual);
            case IHERROR_WRONG_TOKEN:
                return IHLanguageUtils.getString(UtilsModule.getApp(), R.string.zenritec_sdk_account_code_wrong_token);
            case IHERROR_ACCESS_TOKEN_EXPIRE:
                return IHLanguageUtils.getString(UtilsModule.getApp(), R.string.zenritec_sdk_account_code_token_expired);
            case IHERROR_REFRESH_TOKEN_EXPIRE:
                return IHLanguageUtils.getString(UtilsModule.getApp(), R.string.zenritec_sdk_account_code_refresh_token_expired);
            // 301 and 501 are literal codes with no constant in this class.
            case 301:
                return IHLanguageUtils.getString(UtilsModule.getApp(), R.string.zenritec_sdk_account_code_server_error);
            case 501:
                return IHLanguageUtils.getString(UtilsModule.getApp(), R.string.zenritec_sdk_account_code_wrong_data_version);
            default:
                // TextUtils.isEmpty treats null and "" alike, so getErrorMsg(999) and
                // getErrorMsg(999, "") both return "unknown error", while getErrorMsg(999, "Busy")
                // returns "Busy".
                if (!TextUtils.isEmpty(message)) {
                    return message;
                }
                // This fallback is a fixed English literal, not a localized resource like the
                // mapped cases.
                return "unknown error";
        }
    }
}
