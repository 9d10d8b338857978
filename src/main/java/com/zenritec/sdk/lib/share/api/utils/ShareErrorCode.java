/*
 * Defines the numeric result codes of the share module and turns a code into a message.
 * getErrorMsg picks a string resource in a switch and reads it through IHLanguageUtils, using
 * UtilsModule.getApp() as the context, so listed codes give localized text. Codes the switch does
 * not list fall back to the caller's text, or else to a fixed English message.
 */
package com.zenritec.sdk.lib.share.api.utils;

import android.text.TextUtils;

import com.zenritec.sdk.lib.share.api.R;
import com.zenritec.sdk.lib.utils.UtilsModule;
import com.zenritec.sdk.lib.utils.language.IHLanguageUtils;

/**
 * Title:   错误信息
 *
 */

public class ShareErrorCode {


    /**
     * 参数错误
     */
    public static final int ErrorCode_PARAM_ERROR = 102;
    /**
     * 没有安装第三方应用
     */
    public static final int ErrorCodeThirdAppNotInstalled = 200001;

    public static final int ErrorCodeShareTextNull = 200003;
    /**
     * 图片为空
     */

    public static final int ErrorCodeShareImageNull = 200004;

    public static final int ErrorCodeShareURLNull = 200005;

    public static final int ErrorCodeShareURLTitleNull = 200006;

    /**
     * Shares the unknown-error message with -100, which has no constant of its own.
     */
    public static final int ERROR_CODE = -1;

    public static final int ErrorCodeShareContentInvalid = 200007;

    /**
     * Passes a null fallback, so any code the switch does not list yields the literal unknown
     * error.
     */
    public static String getErrorMsg(int code) {
        return getErrorMsg(code, null);
    }

    public static String getErrorMsg(int code, String defult) {
        // Code 0 maps to the success message, and each listed constant maps to its own resource.
        switch (code) {
            case 0:
                return IHLanguageUtils.getString(UtilsModule.getApp(), R.string.zenritec_sdk_share_code_success);
            case ErrorCodeThirdAppNotInstalled:
                return IHLanguageUtils.getString(UtilsModule.getApp(), R.string.zenritec_sdk_share_code_third_app_not_installed);
            case ErrorCode_PARAM_ERROR:
                return IHLanguageUtils.getString(UtilsModule.getApp(), R.string.zenritec_sdk_share_code_param_error);
            case -100:
            case ERROR_CODE:
                return IHLanguageUtils.getString(UtilsModule.getApp(), R.string.zenritec_sdk_share_code_unknown_error);
            case ErrorCodeShareTextNull:
                return IHLanguageUtils.getString(UtilsModule.getApp(), R.string.zenritec_sdk_share_code_text_empty);

            case ErrorCodeShareImageNull:
                return IHLanguageUtils.getString(UtilsModule.getApp(), R.string.zenritec_sdk_share_code_image_empty);

            case ErrorCodeShareURLNull:
                return IHLanguageUtils.getString(UtilsModule.getApp(), R.string.zenritec_sdk_share_code_url_empty);

            case ErrorCodeShareURLTitleNull:
                return IHLanguageUtils.getString(UtilsModule.getApp(), R.string.zenritec_sdk_share_code_url_title_empty);
            case ErrorCodeShareContentInvalid:
                return IHLanguageUtils.getString(UtilsModule.getApp(), R.string.zenritec_sdk_share_code_content_error);
            // For an unlisted code the caller's text wins when it is non-empty: getErrorMsg(5,
            // "timeout") gives timeout, while getErrorMsg(5) gives unknown error, which unlike
            // case -1 is not localized.
            default:
                if (!TextUtils.isEmpty(defult)) {
                    return defult;
                }
                return "unknown error";
        }
    }

}
