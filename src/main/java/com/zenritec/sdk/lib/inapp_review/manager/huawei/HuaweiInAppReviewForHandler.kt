/*
 * Handles the "huawei" and "hwglobal" channels by opening the app's store page in the
 * com.huawei.appmarket package through a market details intent, with no in-app dialog. The
 * listener is not notified here.
 */
package com.zenritec.sdk.lib.inapp_review.manager.huawei

import android.content.Intent
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import com.zenritec.sdk.lib.inapp_review.IHPublicInAppReviewApi
import com.zenritec.sdk.lib.inapp_review.manager.InAppReview
import com.zenritec.sdk.lib.inapp_review.manager.InAppReviewHandler
import com.zenritec.sdk.lib.utils.UtilsModule

@InAppReview(target = ["huawei", "hwglobal"])
class HuaweiInAppReviewForHandler : InAppReviewHandler {

    override fun handle(
        activity: FragmentActivity,
        callback: IHPublicInAppReviewApi.OnInAppReviewListener
    ) {
        val uri = Uri.parse("market://details?id=${activity.packageName}")
        val intent = Intent(Intent.ACTION_VIEW)
        intent.setPackage("com.huawei.appmarket")
        intent.data = uri
        // The intent is started from the application context rather than the activity, and a
        // non-activity context needs the new-task flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        UtilsModule.getApp().applicationContext.startActivity(intent)
        callback.onComplete()
    }
}
