/*
 * Callback for claiming a benefit: success carries a boolean result, and failure always carries a
 * non-null failure message.
 */
package com.zenritec.sdk.module.recommend.callback

import com.zenritec.sdk.lib.model.FailMessage

interface IHRecommendBenefitCallback {

    /**
     * 领取结果
     *
     * @param result 领取结果
     */
    fun onSuccess(result: Boolean)

    /**
     * 领取失败回调
     *
     * @param failMessage 失败信息
     */
    fun onFailure(failMessage: FailMessage)
}
