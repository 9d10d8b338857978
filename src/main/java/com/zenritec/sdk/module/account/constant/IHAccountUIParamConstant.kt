/*
 * Keys for extras passed between the account UI screens, covering inner intents, third-party
 * channels, display flags, email and mobile values, and whether the agreement was accepted.
 */
package com.zenritec.sdk.module.account.constant

object IHAccountUIParamConstant {
    const val INNER_INTENT = "inner_intent"
    const val THIRD_CHANNEL = "third_channel"
    const val IS_SHOW_MOBILE_BIND_CLOSE_ICON = "is_show_close_icon"//是否显示右上角图标
    const val IS_SHOW_CREATE = "is_show_create" //是否显示创建账号标题
    const val IS_SHOW_SIGN_CLOSE = "is_show_sign_lose" //是否显示登录策略关闭窗口
    const val EMAIL_NAME = "email_name" //邮箱未注册账号
    const val MOBILE = "mobile" //手机号
    const val THIRD_LOGIN_TYPE_LIST = "third_login_list" //第三方登录方式支持列表
    const val IS_ALREADY_AGREE = "is_already_agree" //是否已经同意协议
}
