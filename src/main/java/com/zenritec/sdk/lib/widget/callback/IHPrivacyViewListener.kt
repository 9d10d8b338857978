/*
 * Callbacks from a privacy view: a tapped link's url and title, and checkbox changes.
 */
package com.zenritec.sdk.lib.widget.callback

interface IHPrivacyViewListener {
    fun onClickLink(url: String, title: String)

    fun onCheckedChanged(isChecked: Boolean)
}
