/*
 * Turns a numeric result code into display text. The named constants cover codes the SDK produces
 * itself: negative values for transport failures, 200010 and 200011 for response problems, 300002
 * and 300003 for download problems, plus server codes such as 102 and 252. getErrorMsg resolves
 * each known code to a string resource through IHLanguageUtils, using the application from
 * UtilsModule. Any code without a case falls back to the caller's reason, then to fixed English
 * text. Nothing is cached, so every call looks the resource up again.
 */
package com.zenritec.sdk.lib.network.core;

import android.text.TextUtils;

import com.zenritec.sdk.lib.network.R;
import com.zenritec.sdk.lib.utils.UtilsModule;
import com.zenritec.sdk.lib.utils.language.IHLanguageUtils;

/**
 * @desc 网络错误码
 */
public class ZenriTecHttpErrorCode {

    /**
     * 0:成功
     */
    public static final int SUCCESS = 0;
    /**
     * -1:unknown
     */
    public static final int ERROR_CODE = -1;
    /**
     * 网络错误
     */
    public static final int NETERROR = -998;
    /**
     * seq校验错误
     */
    public static final int NETERROR_SEQ_VERIFY_ERROR = -10001;

    /**
     * socketTimeoutException
     */
    public static final int NETERROR_SocketTimeout = -999;
    /**
     * ConnectException
     */
    public static final int NETERROR_ConnectException = -996;
    /**
     * InterruptedIOException
     */
    public static final int NETERROR_InterruptedIOException = -995;
    /**
     * NoRouteToHostException
     */
    public static final int NETERROR_NoRouteToHostException = -994;
    /**
     * ProtocolException
     */
    public static final int NETERROR_ProtocolException = -993;
    /**
     * SSLException
     */
    public static final int NETERROR_SSLException = -992;
    /**
     * UnknownServiceException
     */
    public static final int NETERROR_UnknownServiceException = -991;
    /**
     * UnknownHostException
     */
    public static final int NETERROR_UnknownHost = -990;
    /**
     * CharacterCodingException
     */
    public static final int NETERROR_CharacterCoding = -997;
    /**
     * 252:token错误
     */
    public static final int IHERROR_WRONG_TOKEN = 252;

    /**
     * 102:参数错误
     */
    public static final int ErrorCode_PARAM_ERROR = 102;

    /**
     * 返回数据为空
     */
    public static final int ErrorCodeResponseDataEmpty = 200010;

    /**
     * 返回数据解析错误
     */
    public static final int ErrorCodeResponseDataParseError = 200011;

    /**
     * 内存不足
     */
    public static final int IHErrorCodeDownloadNoEnoughSpace = 300002;
    /**
     * 网速较慢
     */
    public static final int IHErrorCodeDownloadTooSlow = 300003;

    /**
     * 接口调用频繁
     */
    public static final int IH_SDK_INVOKE_FREQUENTLY = 410;
    /**
     * 接口调用中
     */
    public static final int IH_SDK_METHOD_INVOKING = 411;


    /**
     * 获取错误码对用的错误原因
     *
     * @param errCode   错误码
     */
    public static String getErrorMsg(int errCode) {
        // Passes a null reason, so a code with no case yields "unknown error" rather than caller
        // text; getErrorMsg(410) returns "unknown error".
        return getErrorMsg(errCode, null);
    }

    /**
     * 获取错误码对用的错误原因
     *
     * @param errCode   错误码
     * @param errReason 错误原因
     */
    public static String getErrorMsg(int errCode, String errReason) {

        // Every case assigns and then breaks, so the variable is definitely assigned before the
        // return and no case falls through into the next.
        String errorMessage;
        // Matching is on the exact int value. The labels mix named constants with bare literals,
        // and their order does not change the result.
        switch (errCode) {
            // Even success gets a resource string, so callers can show text for a successful
            // result too.
            case SUCCESS:
                errorMessage = IHLanguageUtils.getString(UtilsModule.getApp(), R.string.zenritec_sdk_network_code_success);
                break;
            // Codes like 101, 103 to 105 and 113 have no constant in this class. A new server code
            // needs its own case and resource here, or it silently reaches the default branch.
            case 101:
                errorMessage = IHLanguageUtils.getString(UtilsModule.getApp(), R.string.zenritec_sdk_network_code_appid_not_exist);
                break;
            case ErrorCode_PARAM_ERROR:
                errorMessage = IHLanguageUtils.getString(UtilsModule.getApp(), R.string.zenritec_sdk_network_code_param_error);
                break;
            case 103:
                errorMessage = IHLanguageUtils.getString(UtilsModule.getApp(), R.string.zenritec_sdk_network_code_sign_error);
                break;
            case 104:
                errorMessage = IHLanguageUtils.getString(UtilsModule.getApp(), R.string.zenritec_sdk_network_code_data_error);
                break;
            case 105:
                errorMessage = IHLanguageUtils.getString(UtilsModule.getApp(), R.string.zenritec_sdk_network_code_invalid_channel_id);
                break;
            case 113:
                errorMessage = IHLanguageUtils.getString(UtilsModule.getApp(), R.string.zenritec_sdk_network_code_invalid_device_id);
                break;
            case 204:
                errorMessage = IHLanguageUtils.getString(UtilsModule.getApp(), R.string.zenritec_sdk_network_code_account_exception);
                break;
            case 205:
                errorMessage = IHLanguageUtils.getString(UtilsModule.getApp(), R.string.zenritec_sdk_network_code_pass_wrong);
                break;
            case 206:
                errorMessage = IHLanguageUtils.getString(UtilsModule.getApp(), R.string.zenritec_sdk_network_code_user_no_pass);
                break;
            case 207:
                errorMessage = IHLanguageUtils.getString(UtilsModule.getApp(), R.string.zenritec_sdk_network_code_pass_error_too_more);
                break;
            case 208:
                errorMessage = IHLanguageUtils.getString(UtilsModule.getApp(), R.string.zenritec_sdk_network_code_has_set_pass);
                break;
            case 209:
                errorMessage = IHLanguageUtils.getString(UtilsModule.getApp(), R.string.zenritec_sdk_network_code_old_pass_error);
                break;
            case 210:
                errorMessage = IHLanguageUtils.getString(UtilsModule.getApp(), R.string.zenritec_sdk_network_code_request_sim_code_too_more);
                break;
            case 211:
                errorMessage = IHLanguageUtils.getString(UtilsModule.getApp(), R.string.zenritec_sdk_network_code_third_verify_code_failed);
                break;
            case 212:
                errorMessage = IHLanguageUtils.getString(UtilsModule.getApp(), R.string.zenritec_sdk_network_code_guest_register_limit);
                break;
            case 215:
                errorMessage = IHLanguageUtils.getString(UtilsModule.getApp(), R.string.zenritec_sdk_network_code_icon_file_too_large);
                break;
            case 216:
                errorMessage = IHLanguageUtils.getString(UtilsModule.getApp(), R.string.zenritec_sdk_network_code_load_icon_failed);
                break;
            case 217:
                errorMessage = IHLanguageUtils.getString(UtilsModule.getApp(), R.string.zenritec_sdk_network_code_third_uid_not_match);
                break;
            case 218:
                errorMessage = IHLanguageUtils.getString(UtilsModule.getApp(), R.string.zenritec_sdk_network_code_uid_has_mobile);
                break;
            case 219:
                errorMessage = IHLanguageUtils.getString(UtilsModule.getApp(), R.string.zenritec_sdk_network_code_third_uid_not_exist);
                break;
            case 222:
                errorMessage = IHLanguageUtils.getString(UtilsModule.getApp(), R.string.zenritec_sdk_network_code_third_uid_not_bind_email);
                break;
            case 251:
                errorMessage = IHLanguageUtils.getString(UtilsModule.getApp(), R.string.zenritec_sdk_network_code_ticket_wrong);
                break;
            case 301:
                errorMessage = IHLanguageUtils.getString(UtilsModule.getApp(), R.string.zenritec_sdk_network_code_server_error);
                break;
            // Labels need not be in numeric order: 224 and 233 to 241 come after 501 and still
            // match normally.
            case 501:
                errorMessage = IHLanguageUtils.getString(UtilsModule.getApp(), R.string.zenritec_sdk_network_code_wrong_data_version);
                break;
            case 224:
                errorMessage = IHLanguageUtils.getString(UtilsModule.getApp(), R.string.zenritec_sdk_network_code_send_sim_too_often);
                break;
            case 233:
                errorMessage = IHLanguageUtils.getString(UtilsModule.getApp(), R.string.zenritec_sdk_network_code_pticket_error);
                break;
            case 234:
                errorMessage = IHLanguageUtils.getString(UtilsModule.getApp(), R.string.zenritec_sdk_network_code_pticket_invalid);
                break;
            case 235:
                errorMessage = IHLanguageUtils.getString(UtilsModule.getApp(), R.string.zenritec_sdk_network_code_no_pticket);
                break;
            case 236:
                errorMessage = IHLanguageUtils.getString(UtilsModule.getApp(), R.string.zenritec_sdk_network_code_email_not_verify);
                break;
            case 239:
                errorMessage = IHLanguageUtils.getString(UtilsModule.getApp(), R.string.zenritec_sdk_network_code_pass_forbidden);
                break;
            case 240:
                errorMessage = IHLanguageUtils.getString(UtilsModule.getApp(), R.string.zenritec_sdk_network_code_account_forbidden);
                break;
            case 241:
                errorMessage = IHLanguageUtils.getString(UtilsModule.getApp(), R.string.zenritec_sdk_network_code_exceed_limit_device_num);
                break;
            // IHERROR_WRONG_TOKEN is 252, so a literal case 252 added elsewhere would be a
            // duplicate label and fail to compile.
            case IHERROR_WRONG_TOKEN:
                errorMessage = IHLanguageUtils.getString(UtilsModule.getApp(), R.string.zenritec_sdk_network_code_wrong_token);
                break;
            case 260:
                errorMessage = IHLanguageUtils.getString(UtilsModule.getApp(), R.string.zenritec_sdk_network_code_token_expired);
                break;
            case 261:
                errorMessage = IHLanguageUtils.getString(UtilsModule.getApp(), R.string.zenritec_sdk_network_code_refresh_token_expired);
                break;
            // -1 gets the localized "unknown" resource, unlike unmatched codes, which get the
            // plain English fallback from the default branch.
            case ERROR_CODE:
                errorMessage = IHLanguageUtils.getString(UtilsModule.getApp(), R.string.zenritec_sdk_network_code_unknown);
                break;
            // Only NETERROR_SocketTimeout (-999) and NETERROR (-998) have a case among the transport
            // constants. -997 and -996 to -990, and also 410 and 411, have no
            // label, so they return the caller's reason or "unknown error".
            case NETERROR_SocketTimeout:
            case NETERROR:
                errorMessage = IHLanguageUtils.getString(UtilsModule.getApp(), R.string.zenritec_sdk_network_code_net_timeout);
                break;
            // The seq check code, -10001, sits far below the -990s transport range and is matched
            // on its own.
            case NETERROR_SEQ_VERIFY_ERROR:
                errorMessage = IHLanguageUtils.getString(UtilsModule.getApp(), R.string.zenritec_sdk_network_code_seq_verify_error);
                break;
            // The SDK-side response codes 200010 and 200011 each map to their own resource, so the
            // message for them never depends on errReason.
            case ErrorCodeResponseDataEmpty:
                errorMessage = IHLanguageUtils.getString(UtilsModule.getApp(), R.string.zenritec_sdk_network_code_return_data_empty);
                break;
            case ErrorCodeResponseDataParseError:
                errorMessage = IHLanguageUtils.getString(UtilsModule.getApp(), R.string.zenritec_sdk_network_code_data_parsing_error);
                break;
            case IHErrorCodeDownloadNoEnoughSpace://内存不足
                errorMessage = IHLanguageUtils.getString(UtilsModule.getApp(), R.string.zenritec_sdk_network_code_memory_full);
                break;
            case IHErrorCodeDownloadTooSlow://网速较慢
                errorMessage = IHLanguageUtils.getString(UtilsModule.getApp(), R.string.zenritec_sdk_network_code_net_speed_slow);
                break;
            default: //其他错误使用传入的原因
                // TextUtils.isEmpty treats null and "" alike, so getErrorMsg(410, "") and
                // getErrorMsg(410, null) both give "unknown error", while getErrorMsg(410, "busy")
                // gives "busy".
                if (!TextUtils.isEmpty(errReason)) {
                    errorMessage = errReason;
                } else {
                    // A fixed English text, not localized, unlike every resource-backed case
                    // above.
                    errorMessage = "unknown error";
                }
                break;
        }
        // Known codes ignore errReason entirely, so a server-supplied message for code 205 is
        // replaced by the resource text for that code.
        return errorMessage;
    }

}
