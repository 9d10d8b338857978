/*
 * Callback that receives either the fetched recommendation data or a possibly null failure
 * message.
 */
package com.zenritec.sdk.module.recommend.callback

import com.zenritec.sdk.lib.model.FailMessage
import com.zenritec.sdk.module.recommend.bean.RecommandBean

interface IHFetchAndCacheRecommendCallback {
    fun onSuccess(recommendBean: RecommandBean)

    fun onFail(failMessage: FailMessage?)
}
