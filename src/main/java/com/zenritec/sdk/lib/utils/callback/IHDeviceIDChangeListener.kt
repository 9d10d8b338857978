/*
 * Callback contract that receives the previous and the new device ID when one changes.
 */
package com.zenritec.sdk.lib.utils.callback

interface IHDeviceIDChangeListener {
    fun onChange(oldDeviceId:String,newDeviceId:String)
}
