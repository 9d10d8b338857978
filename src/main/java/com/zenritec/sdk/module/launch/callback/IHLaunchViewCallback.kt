/*
 * Told when the launch view over the host activity goes away.
 */
package com.zenritec.sdk.module.launch.callback

interface IHLaunchViewCallback {
    fun onDismiss()
}
