/*
 * Reports that the login screen closed, with a code and message.
 */
package com.zenritec.sdk.module.account.callback

import com.zenritec.sdk.lib.model.FailMessage

/**
 * 功能：登录界面结束回调
 */
interface IHLoginFinishedCallback {
    fun onFinished(message: FailMessage?)
}
