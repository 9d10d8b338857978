/*
 * Singleton facade for in-app review that forwards each call to IHInAppReviewManager.
 */
package com.zenritec.sdk.lib.inapp_review

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.zenritec.sdk.lib.inapp_review.manager.IHInAppReviewManager
import com.zenritec.sdk.lib.utils.IHThreadUtils

/**
 * 应用内弹窗评分组件
 */
class IHInAppReviewComponent : IHPublicInAppReviewApi {

    companion object{
        private var instance: IHPublicInAppReviewApi? = null

        /**
         * Lazily creates the single instance; the Synchronized annotation keeps concurrent first
         * calls from creating two.
         */
        @JvmStatic
        @Synchronized
        fun getInstance() : IHPublicInAppReviewApi{
            if (instance == null){
                instance = IHInAppReviewComponent()
            }
            return instance!!
        }
    }

    override fun initialize(context: Context) {
        IHInAppReviewManager.initialize(context)
    }

    override fun showInAppReview(activity: FragmentActivity, callback: IHPublicInAppReviewApi.OnInAppReviewListener) {
        // Showing the review is posted to the main thread, while initialize and destroy run on the
        // caller's thread.
        IHThreadUtils.executeInMainThread {
            IHInAppReviewManager.showInAppReview(activity, callback)
        }
    }

    override fun destroy() {
        IHInAppReviewManager.destroy()
    }

    override fun getComponentName(): String {
        return "IHInAppReviewComponent"
    }
}
