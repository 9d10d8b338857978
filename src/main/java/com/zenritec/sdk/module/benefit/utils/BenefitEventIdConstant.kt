/*
 * Holds the string event ids that benefit code passes to
 * IHStatisticsComponent.onEventForSDKInternal. ShowBenefitUIUtils uses the popup show, image-click
 * and close ids, and the rest belong to the pad pre-install login flow and the location behaviour
 * manager dialogs. The values are strings, so callers pass them unchanged as event names.
 */
package com.zenritec.sdk.module.benefit.utils

object BenefitEventIdConstant {

    /* IPAD 预安装登录 拉起预安装登录弹窗 */
    const val IH_BENEFIT_PAD_PRE_INSTALL_SHOW_LOGIN_DIALOG = "1002600"

    /* IPAD 预安装登录 点击x按钮关闭 */
    const val IH_BENEFIT_PAD_PRE_INSTALL_LOGIN_CLICK_CLOSE_BUTTON = "1002601"

    /* IPAD 预安装登录 点击登录按钮 */
    const val IH_BENEFIT_PAD_PRE_INSTALL_LOGIN_CLICK_LOGIN_BUTTON = "1002602"

    /* IPAD 预安装登录 拉起预安装领取挽留弹窗 */
    const val IH_BENEFIT_PAD_PRE_INSTALL_SHOW_RECEIVE_DIALOG = "1002603"

    /* IPAD 预安装登录 点击确认按钮/点击继续注册(如果有机会) */
    const val IH_BENEFIT_PAD_PRE_INSTALL_RECEIVE_CLICK_BUTTON = "1002604"

    /*
    福利结果页弹窗
    福利结果组件活动弹窗弹出
    */
    const val IH_BENEFIT_SHOW_POPUP_DIALOG = "1001323"

    /*
    福利结果页弹窗
    福利结果组件活动弹窗图片或svga点击事件
    */
    const val IH_BENEFIT_CLICK_POPUP_DIALOG_IMAGE = "1001324"

    /*
    福利结果页弹窗
    福利结果组件活动弹窗关闭事件
    */
    const val IH_BENEFIT_CLICK_POPUP_DIALOG_CLOSE = "1001325"

    /* 定位行为管理器：前置弹窗展示（登录领取） */
    const val IHLogEventIdBLMShowDialog = "1001901"

    /* 定位行为管理器：前置弹窗点击（登录领取） */
    const val IHLogEventIdBLMClickLogin = "1001902"
}
