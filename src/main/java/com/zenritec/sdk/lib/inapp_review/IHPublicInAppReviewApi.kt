/*
 * Public in-app review API: a component that shows a review prompt and reports completion through
 * a listener.
 */
package com.zenritec.sdk.lib.inapp_review

import androidx.fragment.app.FragmentActivity
import com.zenritec.sdk.lib.component.IComponent

/**
 * 应用内弹窗评分接口
 */
interface IHPublicInAppReviewApi : IComponent {

    fun showInAppReview(activity: FragmentActivity, callback: OnInAppReviewListener)

    interface OnInAppReviewListener{
        fun onComplete()
    }
}
