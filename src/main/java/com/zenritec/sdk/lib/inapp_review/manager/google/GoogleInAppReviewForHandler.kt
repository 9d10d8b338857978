/*
 * Handles the "google" channel through the Play In-App Review API. It requests a ReviewInfo,
 * launches the review flow with it, and calls onComplete once that flow finishes. If the request
 * fails, it calls onComplete directly, so each path reports completion once.
 */
package com.zenritec.sdk.lib.inapp_review.manager.google

import androidx.fragment.app.FragmentActivity
import com.zenritec.sdk.lib.inapp_review.IHPublicInAppReviewApi
import com.zenritec.sdk.lib.inapp_review.manager.InAppReview
import com.zenritec.sdk.lib.inapp_review.manager.InAppReviewHandler
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManagerFactory

@InAppReview(target = ["google"])
class GoogleInAppReviewForHandler : InAppReviewHandler {

    override fun handle(
        activity: FragmentActivity,
        callback: IHPublicInAppReviewApi.OnInAppReviewListener
    ) {
        val reviewManager = ReviewManagerFactory.create(activity)
        val requestReviewFlow = reviewManager.requestReviewFlow()
        requestReviewFlow.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                // We can get the ReviewInfo object
                val reviewInfo: ReviewInfo = task.result
                // The same reviewManager and activity are reused, because the ReviewInfo belongs
                // to the request that produced it.
                val flow = reviewManager.launchReviewFlow(activity, reviewInfo)
                flow.addOnCompleteListener {
                    // The flow has finished; no matter the result, we continue our app flow.
                    callback.onComplete()
                }
            } else {
                // A failed request still completes, so the caller is not left waiting on a review
                // that cannot be shown.
                callback.onComplete()
            }
        }
    }
}
