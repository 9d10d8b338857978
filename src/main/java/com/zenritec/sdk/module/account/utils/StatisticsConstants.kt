/*
 * Collects the tracking constants used by the account screens. Each screen has a string id for the
 * page being shown, plus ids for its clicks and for send results. Ids are numeric strings in the
 * range 1002100 to 1002196, one per event. They are grouped by screen rather than kept strictly in
 * order, as the last-login close id shows. After the ids come parameter keys and two Int page
 * values that go with an event. All members are const val, so their values are inlined into
 * calling code at compile time, and a change reaches only callers that are compiled again.
 */
package com.zenritec.sdk.module.account.utils

/***
 * 埋点常量池
 */
object StatisticsConstants {
    //上次登陆界面打点======================================================
    /**
     * 上次登录页面id
     */
    const val lastLoginPageEventId = "1002112"

    /**
     * 上次登录页面点击用户隐私协议id
     */
    const val lastLoginPageClickPrivacyEventId = "1002113"

    /**
     * 上次登录页面点击上次登录id
     */
    const val lastLoginPageClickLoginEventId = "1002115"

    /**
     * 上次登录页面点击切换登录方式id
     */
    const val lastLoginPageClickOtherLoginEventId = "1002116"

    /**
     * 上次登录页面点击关闭id
     */
    const val lastLoginPageClickCloseEventId = "1002114"
    //end---

    //手机号登陆界面打点======================================================
    /**
     * 手机号登录页面id
     */
    const val mobilePageEventId = "1002100"

    /**
     * 手机号登录页面义用户隐私协议id
     */
    const val mobilePagePrivacyClickEventId = "1002101"

    /**
     * 手机号登录页面点击关闭id(一键登录)
     */
    const val mobilePageCloseClickEventId = "1002102"

    /**
     * 手机号登录页面登录、下一步按钮id
     */
    const val mobilePageNextClickEventId = "1002103"

    /**
     * 手机号登录页面点击国际化(切换)id
     */
    const val mobilePageChangeOverseaEventId = "1002104"

    /**
     * 手机号登录页面点击第三方登录id
     */
    const val mobilePageClickThirdLoginEventId = "1002105"
    //end---

    //验证码界面打点======================================================
    /**
     * 验证码页面id
     */
    const val mobileVerifyPageEventId = "1002106"

    /**
     * 验证码页发送验证码成功id
     */
    const val mobileVerifyPageSuccessEventId = "1002107"

    /**
     * 验证码页发送验证码失败id
     */
    const val mobileVerifyPageFailedEventId = "1002108"

    /**
     * 验证码页重新发送id
     */
    const val mobileVerifyPageClickResendEventId = "1002109"

    /**
     * 验证码页语音发送id
     */
    const val mobileVerifyPageClickVoiceSendEventId = "1002110"

    /**
     * 验证码页点击返回id
     */
    const val mobileVerifyPageClickBackEventId = "1002111"
    //end---

    //微信扫码界面打点======================================================
    /**
     * 微信扫码页面id
     */
    const val weChatScanLoginPageEventId = "1002117"

    /**
     * 二维码创建失败id
     */
    const val weChatScanLoginPageCreateFailedEventId = "1002118"


    /**
     * 微信扫码页点击刷新按钮id
     */
    const val weChatScanLoginPageClickRefreshEventId = "1002119"

    /**
     * 微信扫码页点击返回按钮id
     */
    const val weChatScanLoginPageClickBackEventId = "1002120"
    //end---

    //邮箱登陆界面打点======================================================
    /**
     * 邮箱登录页面id
     */
    const val emailLoginPageEventId = "1002121"

    /**
     * 邮箱登录页面创建按钮id
     */
    const val emailLoginPageClickCreateEventId = "1002122"

    /**
     * 邮箱登录页面忘记密码按钮id
     */
    const val emailLoginPageClickForgetPwEventId = "1002123"

    /**
     * 邮箱登录页面用户协议隐私按钮id
     */
    const val emailLoginPageClickPrivacyEventId = "1002124"

    /**
     * 邮箱登录页面点击关闭id
     */
    const val emailLoginPageClickCloseEventId = "1002125"

    /**
     * 邮箱登录页面点击切换登陆方式id
     */
    const val emailLoginPageClickChangeEventId = "1002126"

    /**
     * 邮箱登录页面点击下一步id
     */
    const val emailLoginPageClickNextEventId = "1002127"
    //end---

    //输入邮箱密码界面打点======================================================
    /**
     * 邮箱输入密码登录页面id
     */
    const val emailLoginPwPageEventId = "1002128"

    /**
     * 邮箱输入密码登录页面点击下一步id
     */
    const val emailLoginPwPageClickNextEventId = "1002129"

    /**
     * 邮箱输入密码登录页面点击返回id
     */
    const val emailLoginPwPageClickBackEventId = "1002130"

    /**
     * 邮箱输入密码登录页面点击忘记密码id
     */
    const val emailLoginPwPageClickForgetPwEventId = "1002131"
    //end---

    //邮箱注册输入邮箱界面打点======================================================
    /**
     * 邮箱注册输入邮箱页面id
     */
    const val emailSignUpAccountPageEventId = "1002132"

    /**
     * 邮箱注册输入邮箱页面点击隐私协议id
     */
    const val emailSignUpAccountPageClickPrivacyEventId = "1002133"

    /**
     * 邮箱注册输入邮箱页面点击下一步id
     */
    const val emailSignUpAccountPageClickNextEventId = "1002134"

    /**
     * 邮箱注册输入邮箱页面点击返回id
     */
    const val emailSignUpAccountPageClickBackEventId = "1002135"
    //end---

    //邮箱注册设置密码界面打点======================================================
    /**
     * 邮箱注册设置密码页面id
     */
    const val emailResetPageEventId = "1002136"

    /**
     * 邮箱注册设置密码页面点击下一步id
     */
    const val emailResetPageClickNextEventId = "1002137"

    /**
     * 邮箱注册设置密码页面返回id
     */
    const val emailResetPageClickBackEventId = "1002138"
    //end---

    //邮箱注册验证码界面打点======================================================
    /**
     * 邮箱注册验证码页面id
     */
    const val emailVerifyPageEventId = "1002139"

    /**
     * 发送验证码成功id
     */
    const val emailVerifyPageSuccessEventId = "1002140"

    /**
     * 发送验证码失败id
     */
    const val emailVerifyPageFailedEventId = "1002141"

    /**
     * 点击返回id
     */
    const val emailVerifyPageClickBackEventId = "1002142"
    //end---

    //验证邮箱界面打点======================================================
    /**
     * 验证邮箱页面id
     */
    const val emailSetPWPageEventId = "1002143"

    /**
     * 验证邮箱页面点击下一步id
     */
    const val emailSetPWPageClickNextEventId = "1002144"

    /**
     * 验证邮箱页面返回id
     */
    const val emailSetPWPageClickBackEventId = "1002145"
    //end---

    //账号已经存在界面打点======================================================
    /**
     * 账号已经存在弹窗展示id
     */
    const val emailShowAccountExistDialogEventId = "1002146"

    /**
     * 已经存在弹窗点击继续btnid
     */
    const val emailClickAccountExistBtnEventId = "1002147"

    /**
     * 已经存在弹窗点击取消id
     */
    const val emailClickAccountExistCancelEventId = "1002148"

    /**
     * 邮箱不存在弹窗展示id
     */
    const val emailShowAccountNotExistEventId = "1002149"

    /**
     * 邮箱不存在点击继续id
     */
    const val emailClickAccountNotExistOkBtnEventId = "1002150"

    /**
     * 邮箱已经存在弹窗点击去登陆按钮id
     */
    const val emailClickAccountExistLoginEventId = "1002151"
    //end---

    //修改手机号验证手机号界面打点======================================================
    /**
     * 验证手机号页面id
     */
    const val bindMobilePageEventId = "1002152"

    /**
     * 验证手机号页面点击下一步id
     */
    const val bindMobilePageClickNextEventId = "1002153"

    /**
     * 验证手机号页面点击关闭id
     */
    const val bindMobilePageClickCloseEventId = "1002154"
    //end---

    //修改手机号验证验证码界面打点======================================================
    /**
     * 验证验证码页面id
     */
    const val bindVerifyPageEventId = "1002155"

    /**
     * 验证验证码页面发送验证码成功id
     */
    const val bindVerifyPageSuccessEventId = "1002156"

    /**
     * 验证验证码验证面发送验证码失败id
     */
    const val bindVerifyPageFailedEventId = "1002157"

    /**
     * 点击返回id
     */
    const val bindVerifyPageClickBackEventId = "1002158"

    /**
     * 点击重新获取id
     */
    const val bindVerifyPageClickResendEventId = "1002159"

    /**
     * 点击语音发送id
     */
    const val bindVerifyPageClickSendVoiceEventId = "1002160"

    //端+start social===============================================================
    /**
     * 微信绑定页面id
     */
    const val weChatBindPageEventId = "1002161"

    /**
     * 二维码创建失败id
     */
    const val weChatBindPageCreateFailedEventId = "1002162"

    /**
     * 微信扫码页点击刷新按钮id
     */
    const val weChatBindPageClickRefreshEventId = "1002163"

    /**
     * 微信扫码页点击返回按钮id
     */
    const val weChatBindPageClickBackEventId = "1002164"

    //Email修改
    //旧邮箱验证界面===============================================================
    /**
     * 旧邮箱验证界面id
     */
    const val changePwOldPageEventId = "1002165"

    /**
     * 旧邮箱验证界面点击下一步id
     */
    const val changePwOldPageClickEventId = "1002166"


    /**
     * 旧邮箱验证界面点击关闭id
     */
    const val changePwOldPageClickCloseEventId = "1002167"

    //新邮箱信息填写界面===============================================================
    /**
     * 新邮箱信息填写界面id
     */
    const val changePwNewPageEventId = "1002168"

    /**
     * 新邮箱信息填写验证码发送成功id
     */
    const val changePwNewPageSuccessEventId = "1002169"

    /**
     * 新邮箱信息填写验证码发送失败id
     */
    const val changePwNewPageFailedEventId = "1002170"

    /**
     * 新邮箱信息填写界面点击返回id
     */
    const val changePwNewPageClickBackEventId = "1002171"

    //注册界面===============================================================
    /**
     * 注册界面点击登录id
     */
    const val emailSignClickLoginEventId = "1002172"

    /**
     * 注册界面展示邮箱提示弹窗id
     */
    const val emailSignShowEmailTipDialogEventId = "1002173"

    /**
     * 注册界面提示弹窗按钮事件
     */
    const val emailSignClickDialogBtnEventId = "1002174"

    //注册页面新增=====================================================================
    /**
     * 注册页面id
     */
    const val regLoginPageEventId = "1002175"

    /**
     * 注册页面点击隐私协议id
     */
    const val regLoginPageClickPrivacyEventId = "1002176"

    /**
     * 注册页面点击关闭id
     */
    const val regLoginPageClickCloseEventId = "1002177"

    /**
     * 注册页面点击下一步id
     */
    const val regLoginPageClickNextEventId = "1002178"

    /**
     * 注册页面点击切换区号id
     */
    const val regLoginPageClickChangeRegionEventId = "1002179"

    /**
     * 注册验证码页面id
     */
    const val regLoginVerifyPageEventId = "1002180"
    /**
     * 邮箱注册验证码页面验证码发送成功id
     */
    const val regLoginVerifyPageSuccessEventId = "1002181"
    /**
     * 邮箱注册验证码页面验证码发送失败id
     */
    const val regLoginVerifyPageFailedEventId = "1002182"

    /**
     * 邮箱注册验证码页面点击重新获取验证码id
     */
    const val regLoginVerifyPageResendEventId = "1002183"
    /**
     * 邮箱注册验证码页面点击返回id
     */
    const val regLoginVerifyPageBackEventId = "1002184"
    /**
     * 邮箱注册页面相关打点=========================================================
     * 邮箱注册页面id
     */
    const val emailRegisterAccountPage = "1002185"
    /**
     * 邮箱注册页面点击隐私协议id
     */
    const val emailRegisterAccountClickPrivacy = "1002186"
    /**
     * 邮箱注册页面点击跳转注册id
     */
    const val emailRegisterAccountClickNext = "1002187"
    /**
     * 邮箱注册页面点击跳转登陆id
     */
    const val emailRegisterAccountClickToLogin = "1002188"
    /**
     * 邮箱注册页面点击关闭id
     */
    const val emailRegisterAccountClickClose= "1002189"
    /**
     * 邮箱注册链接页面id
     */
    const val emailRegisterLinkTipPage= "1002190"
    /**
     * 邮箱注册链接页面点击重新发送id
     */
    const val emailRegisterLinkClickResend = "1002191"
    /**
     * 邮箱注册链接页面点击返回id
     */
    const val emailRegisterLinkTipClickBack = "1002192"
    /**
     * 邮箱注册链接页面点击关闭id
     */
    const val emailRegisterLinkTipClickClose = "1002193"
    /**
     * 邮箱注册链接页面点击出现弹窗id
     */
    const val emailRegisterLinkTipShowDialog = "1002194"
    /**
     * 邮箱注册链接页面弹窗点击返回id
     */
    const val emailRegisterLinkTipDialogClickBack = "1002195"
    /**
     * 邮箱注册链接页面弹窗点击关闭id
     */
    const val emailRegisterLinkTipDialogClickClose = "1002196"

    // dialog
    const val dialogPageType = "type"
    // email
    const val emailVerifyCodeType = "codeType"

    /**
     * Int page values, unlike the string ids above. Code can tell sign-up from reset only by the
     * number, so 1 and 2 must stay distinct.
     */
    const val signUpPage = 1
    /**
     * Any new page value needs a number that neither this constant nor signUpPage already uses.
     */
    const val reSetPage = 2


    // verifyPage
    const val thirdChannel = "channel"
    /**
     * From here on the strings are parameter keys, not event ids. The key is the string value, not
     * the Kotlin name, so thirdChannel is sent as "channel".
     */
    const val netRequestCode = "code"
    /**
     * Pairs with netRequestCode to carry a request's message next to its code.
     */
    const val netRequestMessage = "message"
    /**
     * The key is the all-lowercase "checkstatus", unlike the camelCase constant name, and it must
     * stay in that exact spelling.
     */
    const val privacyCheckStatus = "checkstatus"
    /**
     * Key for a duration value; the number and its unit come from the caller that supplies it.
     */
    const val pageDuration = "duration"
}
