/*
 * Asks the hosting login screen to show its loading state.
 */
package com.zenritec.sdk.module.account.callback

interface IHLoginActivityShowLoading {
    fun onShowLoading()
}
