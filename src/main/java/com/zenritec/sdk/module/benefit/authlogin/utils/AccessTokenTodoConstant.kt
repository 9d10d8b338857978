/*
 * Keeps the ids of four actions as the string constants "1" to "4", so callers compare against
 * names instead of bare strings.
 */
package com.zenritec.sdk.module.benefit.authlogin.utils

object AccessTokenTodoConstant {
    /**
     * 显示权益中心
     */
    const val showBenefitCenterTodoId = "1"

    /**
     * 设置鉴权token
     */
    const val setAuthAccessTokenTodoId = "2"

    /**
     * 显示领取权益的弹窗
     */
    const val showCollectBenefitViewWithAccessTokenTodoId = "3"

    /**
     * 显示我的订单中心
     */
    const val showMyOrderCenterTodoId = "4"
}
