/*
 * Common contract for channel-specific review handlers, which need a no-argument constructor
 * because the manager instantiates them reflectively.
 */
package com.zenritec.sdk.lib.inapp_review.manager

import androidx.fragment.app.FragmentActivity
import com.zenritec.sdk.lib.inapp_review.IHPublicInAppReviewApi

/**
 * 处理InAppReview 的Handler
 */
interface InAppReviewHandler {
    fun handle(
        activity: FragmentActivity,
        callback: IHPublicInAppReviewApi.OnInAppReviewListener
    )
}
