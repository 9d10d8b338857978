/* Told when the linked part of a privacy text (IHPrivacyClickableSpan) is tapped. */
package com.zenritec.sdk.lib.widget.callback

interface IHPrivacySpanClickListener {
    fun onClick()
}
