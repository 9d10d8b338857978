/*
 * Picks an in-app review implementation by app channel. Each listed handler class carries an
 * InAppReview annotation naming its channels, and showInAppReview creates, by reflection, every
 * class whose list contains IHCoreConfig.getAppChannel() and passes it the activity and callback.
 * If no class matches, nothing runs and the callback is never called.
 */
package com.zenritec.sdk.lib.inapp_review.manager

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.zenritec.sdk.lib.inapp_review.IHPublicInAppReviewApi
import com.zenritec.sdk.lib.inapp_review.manager.google.GoogleInAppReviewForHandler
import com.zenritec.sdk.lib.inapp_review.manager.huawei.HuaweiInAppReviewForHandler
import com.zenritec.sdk.lib.utils.IHCoreConfig

object IHInAppReviewManager : IHPublicInAppReviewApi {

    override fun getComponentName(): String = "IHInAppReviewManager"

    private val mHandlerClasses = mutableListOf(
        GoogleInAppReviewForHandler::class.java,
        HuaweiInAppReviewForHandler::class.java
    )

    override fun showInAppReview(
        activity: FragmentActivity, callback: IHPublicInAppReviewApi.OnInAppReviewListener
    ) {
        for (handler in mHandlerClasses) {
            val config = handler.getAnnotation(InAppReview::class.java)
            // A class without the annotation gives a null config and is skipped; if several
            // classes match, each one runs.
            if (config?.target?.contains(IHCoreConfig.getAppChannel()) == true) {
                // 使用反射 调用指定类型 的Hander
                (handler.newInstance() as InAppReviewHandler).handle(activity, callback)
            }
        }
    }

    override fun destroy() {
    }

    override fun initialize(context: Context) {
    }
}
