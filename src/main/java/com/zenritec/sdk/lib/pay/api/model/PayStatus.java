/*
 * Integer codes that name the steps and outcomes of a payment attempt, in two ranges: 10 to 31 for
 * the Pay module (parameter check, SKU id lookup, login jump, token, order request and response)
 * and 50 to 71 for the payment SDK (open, pack, connect, result, verify, consume, app result).
 * Every value is distinct, and gaps are left between groups.
 */
package com.zenritec.sdk.lib.pay.api.model;

/**
 * 描述: 支付状态
 */
public class PayStatus {
    // Pay模块(以从Api参数校验成功开始)
    public static final int PAY_STATUS_BEGIN = 10;
    public static final int PAY_STATUS_CHECK_PARAMTER = 11;
    public static final int PAY_STATUS_QUERY_SKUID = 12;
    public static final int PAY_STATUS_QUERY_SKUID_ERROR = 13;
    public static final int PAY_STATUS_QUERY_SKUID_SUCCESS = 14;

    /**
     * The login jump and token steps run from 15 to 19, with each success code directly followed
     * by its failure code.
     */
    public static final int PAY_STATUS_JUMP_LOGIN = 15;
    public static final int PAY_STATUS_JUMP_SUCCESS = 16;
    public static final int PAY_STATUS_JUMP_FAIL = 17;
    public static final int PAY_STATUS_GETTOKEN_SUCCESS = 18;
    public static final int PAY_STATUS_GETTOKEN_FAIL = 19;
    public static final int PAY_STATUS_REQUEST_ORDER = 20;
    /**
     * Order responses jump to 30 and 31, so 21 to 29 are unused.
     */
    public static final int PAY_STATUS_RESPONE_ORDER_SUCCESS = 30;
    public static final int PAY_STATUS_RESPONE_ORDER_FAIL= 31;

    // PaySDK模块(支付SDK,以支付SDK入口参数校验成功开始,但不是按钮点击开始)
    public static final int PAY_STATUS_OPENSDK = 50;
    public static final int PAY_STATUS_OPENSDK_CHECKFAIL = 51;
    public static final int PAY_STATUS_PAYSDK_PACK_FAIL = 52;
    public static final int PAY_STATUS_PAYSDK_PACK_SUCCESS = 53;
    public static final int PAY_STATUS_PAYSDK_CONNECT_FAIL = 54;
    public static final int PAY_STATUS_PAYSDK_RETURN_HOME_FAIL = 55;
    public static final int PAY_STATUS_RETURN_SDK_SUCCESS = 60;
    public static final int PAY_STATUS_RETURN_SDK_FAIL = 61;
    public static final int PAY_STATUS_RETURN_SDK_CANCEL = 62;
    public static final int PAY_STATUS_RETURN_SDK_FAIL_OWN = 63;
    public static final int PAY_STATUS_RETURN_SDK_VERIFY_SUCCESS = 65;
    public static final int PAY_STATUS_RETURN_SDK_VERIFY_FAIL = 66;
    public static final int PAY_STATUS_RETURN_SDK_CONSUME_FAIL = 67;
    public static final int PAY_STATUS_RETURN_SDK_CONSUME_SUCCESS = 68;
    public static final int PAY_STATUS_RETURN_APP_RESULT_SUCCESS = 70;
    public static final int PAY_STATUS_RETURN_APP_RESULT_FAIL = 71;

    /**
     * 59 is declared after 71, but its value falls inside the SDK range, between 55 and 60.
     */
    public static final int PAY_STATUS_PAYSDK_PAY_TIMEOUT = 59;

    public @interface Step {
    }
}
