/*
 * Callback contract for reporting whether new feedback messages are available.
 */
package com.zenritec.sdk.lib.feedback.callback

interface ZenritecFeedbackCallback {
    /**
     * 回调函数
     * @param hasNew  是否有新信息
     */
    fun onResult(hasNew: Boolean)
}
