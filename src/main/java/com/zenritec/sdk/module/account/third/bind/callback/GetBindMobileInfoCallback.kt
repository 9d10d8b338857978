package com.zenritec.sdk.module.account.third.bind.callback

/**
 * 特殊的回调
 */
interface GetBindMobileInfoCallback {
    /**
     *  跳转下一页面的回调
     */
    fun gotoNext(num: String)

}
