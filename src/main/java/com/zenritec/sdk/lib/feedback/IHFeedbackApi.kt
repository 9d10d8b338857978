/*
 * Declares the feedback component: an asynchronous check for new feedback messages, plus builders
 * for the feedback, customer-service, account-removal and bug-report page URLs, each of which can
 * carry extra parameters.
 */
package com.zenritec.sdk.lib.feedback

import com.zenritec.sdk.lib.component.IComponent
import com.zenritec.sdk.lib.feedback.callback.ZenritecFeedbackCallback

interface IHFeedbackApi : IComponent {

    fun checkFeedback(callback: ZenritecFeedbackCallback)

    fun <T> feedbackURLWithExtra(extraData: Map<String, T>?): String

    fun customerServiceURL(): String

    fun <T> customerServiceURLWithType(serviceType: String, extraData: Map<String, T>?): String

    fun <T> removeAccountURLWithExtra(extraData: Map<String, T>?): String

    fun <T> bugReportURLWithExtra(extraData: Map<String, T>?): String
}
