/*
 * Implements the feedback API as a lazily created shared component. initialize registers the
 * feedback web module with the web component. checkFeedback asks the feedback server, through the
 * shared network client, whether the current user has new messages and reduces the reply to a
 * single boolean. The URL methods combine fixed parameters with the caller's parameters, either
 * through IHFeedbackUtils or through ZenriTecNetClient.generateUrl, and return a string without
 * making any network call.
 */
package com.zenritec.sdk.lib.feedback

import android.content.Context
import com.zenritec.sdk.lib.account.IHAccountComponent
import com.zenritec.sdk.lib.feedback.api.IFeedbackApi
import com.zenritec.sdk.lib.feedback.bean.IHFeedbackResult
import com.zenritec.sdk.lib.feedback.callback.ZenritecFeedbackCallback
import com.zenritec.sdk.lib.feedback.utils.IHFeedbackUtils
import com.zenritec.sdk.lib.feedback.webkit.IHWebKitFeedbackModule
import com.zenritec.sdk.lib.network.ZenriTecNetClient
import com.zenritec.sdk.lib.network.core.bean.ZenriTecFailMessage
import com.zenritec.sdk.lib.network.core.callback.ZenriTecResponseCallback
import com.zenritec.sdk.lib.network.rx.execute
import com.zenritec.sdk.lib.webkit.IHWebKitComponent
import kotlin.jvm.JvmStatic

class IHFeedbackComponent : IHFeedbackApi {

    companion object {
        @Volatile
        private var instance: IHFeedbackApi? = null

        @JvmStatic
        fun getInstance(): IHFeedbackApi {
            if (instance == null) {
                synchronized(IHFeedbackComponent::class) {
                    if (instance == null) {
                        instance = IHFeedbackComponent()
                    }
                }
            }
            return instance!!
        }
    }

    /**
     * The feedback module is registered with the web component here, so pages that rely on it need
     * initialize to have run first.
     */
    override fun initialize(context: Context) {
        IHWebKitComponent.getInstance().registerModule(IHWebKitFeedbackModule::class.java)
    }

    override fun destroy() {

    }

    override fun getComponentName(): String {
        return "IHFeedbackComponent"
    }

    override fun checkFeedback(callback: ZenritecFeedbackCallback) {
        // A logged-out user sends a null uid, and Retrofit omits a null @Query value, so such
        // requests carry no uid parameter.
        val uid: String? = if (IHAccountComponent.getInstance().isLogin()) {
            IHAccountComponent.getInstance().getCurrentUserId()
        } else {
            null
        }
        ZenriTecNetClient.getInstance().apiService(IFeedbackApi::class.java).checkNewFeedback(uid).execute(
            object : ZenriTecResponseCallback<IHFeedbackResult> {
                override fun onSuccess(data: IHFeedbackResult?) {
                    // Only hasnew equal to 1 counts as new; a value of 0 or 2, or a null body,
                    // reports false.
                    callback.onResult(data != null && data.hasnew == 1)
                }

                override fun onFail(failMessage: ZenriTecFailMessage) {
                    // Failures also report false, so the caller cannot tell an error apart from
                    // having no new feedback.
                    callback.onResult(false)
                }
            }
        )
    }

    /**
     * Passes no fixed parameters, only the caller's extras, unlike the customer-service variants.
     */
    override fun <T> feedbackURLWithExtra(extraData: Map<String, T>?): String {
        return IHFeedbackUtils.getFeedbackUrl(null, extraData)
    }

    override fun customerServiceURL(): String {
        val map = HashMap<String, String>()
        // T is pinned to Any because no extras are passed and Kotlin cannot infer T from a null
        // argument.
        map["redirecttype"] = "1"
        return IHFeedbackUtils.getFeedbackUrl<Any>(map, null)
    }

    override fun <T> customerServiceURLWithType(serviceType: String, extraData: Map<String, T>?): String {
        val map = HashMap<String, String>()
        map["redirecttype"] = "1"
        // Builds the same map as customerServiceURL plus bottype. For example, serviceType "7"
        // gives redirecttype=1 and bottype=7.
        map["bottype"] = serviceType
        return IHFeedbackUtils.getFeedbackUrl(map, extraData)
    }

    override fun <T> removeAccountURLWithExtra(extraData: Map<String, T>?): String {
        // Builds the URL from the feedback base URL, the logout path, the common signed parameters
        // and the caller's extras, bypassing getFeedbackUrl.
        return ZenriTecNetClient.generateUrl(
            IHFeedbackUtils.getFeedbackBaseUrl() + "/logout/index/",
            IHFeedbackUtils.getCommonSignParams(),
            IHFeedbackUtils.getExtraParam(extraData),
            false
        )
    }

    override fun <T> bugReportURLWithExtra(extraData: Map<String, T>?): String {
        // Built the same way as removeAccountURLWithExtra; only the path differs.
        return ZenriTecNetClient.generateUrl(
            IHFeedbackUtils.getFeedbackBaseUrl() + "/bug/report/",
            IHFeedbackUtils.getCommonSignParams(),
            IHFeedbackUtils.getExtraParam(extraData),
            false
        )
    }

}
