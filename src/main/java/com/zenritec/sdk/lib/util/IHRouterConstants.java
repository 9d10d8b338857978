/*
 * Collects string constants: action names (the fields ending in ACTION) and keys such as IS_LOGIN,
 * USER_ID, PRODUCT_ID, CODE and MESSAGE. Each one is matched as exact text, so editing a value
 * stops it matching any code that still uses the old text.
 */
package com.zenritec.sdk.lib.util;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * aha 事件常量
 */

public class IHRouterConstants {

    public static final String ACCOUNT_LOGIN_ACTION = "account_login_action";

    public static final String ACCOUNT_STATE_CHANGE_ACTION = "account_state_change_action";

    public static final String ACCOUNT_LOGOUT_ACTION = "account_logout_action";

    public static final String IS_LOGIN = "isLogin";
    public static final String USER_ID = "user_id";
    public static final String ACCESS_TOKEN = "accessToken";
    public static final String U_TOKEN = "uToken";

    public static final String LAUNCH_DISMISS_ACTION = "ih_launch_dismiss_action";

    public static final String PAY_SUCCESS_ACTION = "pay_success_action";
    public static final String IH_SDK_ACCOUNT_LOGOUT_ACTION = "ih_sdk_account_logout_action";
    public static final String PRODUCT_ID = "product_id";
    public static final String PRODUCT_PRICE = "product_price";
    public static final String PRODUCT_CURRENCY = "product_currency";
    public static final String CODE = "code";
    public static final String MESSAGE = "message";

    /**
     * With SOURCE retention this annotation is dropped at compile time. It declares no elements,
     * so applying it changes nothing at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ActionType {
    }
}
