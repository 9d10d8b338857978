/* Told when a screen opened over the game has closed. */
package com.zenritec.sdk.lib.webkit.ui

interface IHCloseCallback {
    fun onClose()
}
