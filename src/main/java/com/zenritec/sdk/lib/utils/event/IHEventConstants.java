/*
 * String constants that name SDK event actions and one parameter key. Every action value starts
 * with "ih_sdk_action_", so new actions should keep that prefix to stay apart from other apps'
 * names.
 */
package com.zenritec.sdk.lib.utils.event;

public class IHEventConstants {

    public final static String ACTION_NETWORK_CHANGED = "ih_sdk_action_network_changed";
    public final static String ACTION_HOT_START = "ih_sdk_action_hot_start";
    public final static String ACTION_CLOSE_ACCESS_TOKEN_ACTIVITY = "ih_sdk_action_close_access_token_activity";
    public final static String ACTION_CLOSE_BENEFIT_AFTER_PAY = "ih_sdk_action_close_benefit_after_pay";

    /**
     * Parameter key that goes with ACTION_NETWORK_CHANGED rather than an action itself.
     */
    public final static String PARAM_NETWORK_CHANGED = "ih_sdk_param_is_available";

    /** 登录成功action */
    public final static String ACTION_LOGIN_SUCCESS = "ih_sdk_action_login_success";
    /** 登出成功action */
    public final static String ACTION_LOGOUT_SUCCESS = "ih_sdk_action_logout_success";

}
