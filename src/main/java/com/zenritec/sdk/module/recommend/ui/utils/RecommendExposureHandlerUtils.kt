/*
 * Runs recommendation exposure work on one background HandlerThread started when this object first
 * loads, so every posted Runnable runs in posting order.
 */
package com.zenritec.sdk.module.recommend.ui.utils

import android.os.Handler
import android.os.HandlerThread

object RecommendExposureHandlerUtils {

    private val mRecommendExposureThread = HandlerThread("RecommendExposureThread")
    private val mExposureHandler: Handler

    init {
        mRecommendExposureThread.start()
        mExposureHandler = Handler(mRecommendExposureThread.looper)
    }

    fun postTaskToExposureThread(runnable: Runnable) {
        mExposureHandler.post(runnable)
    }
}
