/*
 * Reports the result of fetching activities: the list of IHBenefitEvents, or a FailMessage.
 */
package com.zenritec.sdk.module.benefit.callback

import com.zenritec.sdk.lib.model.FailMessage
import com.zenritec.sdk.module.benefit.model.IHBenefitEvents

/**
 * 获取活动的回调
 */
interface IHBenefitEventsCallback {

    fun onResult(benefitEvents: List<IHBenefitEvents>)

    fun onFail(failMessage: FailMessage)
}
