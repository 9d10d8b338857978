/*
 * Tells the caller of PlatformProfessionUtils.fetchRegion the region fetched, or that the fetch failed.
 */
package com.zenritec.sdk.lib.platform.callback

interface RegionChangeNotify {
    fun regionChanged(region: String?)

    fun onFail()
}
