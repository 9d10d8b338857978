/*
 * Tells a login screen that the privacy check box was ticked or cleared.
 */
package com.zenritec.sdk.module.account.callback

interface IHLoginPrivacyCheckedChangeListener {
    fun onCheckedChanged(isChecked: Boolean)
}
