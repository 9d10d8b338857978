/*
 * Keys and broadcast action names used to pass login data, switch the login method and dismiss
 * loading.
 */
package com.zenritec.sdk.module.account.constant

object IHAccountUIRouterConstant {

    const val LOGIN_DATA = "login_data" //账号登录模块数据
    const val CHANGE_LOGIN_TYPE_ACTION = "account_ui_change_login_type_action" //切换登录方式广播
    const val LOGIN_TYPE_PARAM = "login_type" //切换登录方式参数
    const val DISMISS_LOADING_ACTION = "account_ui_dismiss_loading_action" //取消loading广播

}
