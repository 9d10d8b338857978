/*
 * Reports joining an activity: success brings English and Chinese messages, and failure brings a
 * FailMessage.
 */
package com.zenritec.sdk.module.benefit.callback

import com.zenritec.sdk.lib.model.FailMessage

/**
 * 点击活动参与的回调
 */
interface IHCollectEventBenefitCallback {

    fun onSuccess(
        enMessage: String?,
        cnMessage: String?
    )

    fun onFail(failMessage: FailMessage?)
}
