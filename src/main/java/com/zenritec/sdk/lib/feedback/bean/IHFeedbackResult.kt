/*
 * Holds the reply to the new-message check; hasnew is 0 unless set.
 */
package com.zenritec.sdk.lib.feedback.bean

data class IHFeedbackResult(
    var hasnew: Int = 0
)
