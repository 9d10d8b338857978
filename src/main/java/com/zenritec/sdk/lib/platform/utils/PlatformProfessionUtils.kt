/*
 * Fetches the region from the platform API and, on a response, stores its area code and region in
 * IHCoreConfig and tells the caller. An AtomicBoolean marks a fetch in progress: fetchRegion sets
 * it before the request and both response callbacks clear it.
 */
package com.zenritec.sdk.lib.platform.utils

import android.text.TextUtils

import com.zenritec.sdk.lib.network.core.bean.ZenriTecFailMessage
import com.zenritec.sdk.lib.network.core.callback.ZenriTecResponseCallback
import com.zenritec.sdk.lib.network.rx.execute
import com.zenritec.sdk.lib.platform.api.PlatformApiService
import com.zenritec.sdk.lib.platform.callback.RegionChangeNotify
import com.zenritec.sdk.lib.platform.model.CheckRegion
import com.zenritec.sdk.lib.statistics.IHStatisticsComponent
import com.zenritec.sdk.lib.utils.IHCoreConfig
import com.zenritec.sdk.lib.utils.L

import java.util.concurrent.atomic.AtomicBoolean

/**
 * 获取地区信息
 */
object PlatformProfessionUtils {

    var isFetchRegionLoading = AtomicBoolean(false)

    @JvmStatic
    fun fetchRegion(notify: RegionChangeNotify?) {
        // While a request is outstanding, the caller gets onFail at once and no second request is
        // made.
        if (isFetchRegionLoading.get()) {
            notify?.onFail()
            return
        }
        isFetchRegionLoading.set(true)
        L.v("fetch region --->")
        PlatformApiService.getRegionService().getRegion().execute(object : ZenriTecResponseCallback<CheckRegion> {
            override fun onSuccess(data: CheckRegion?) {
                data?.let {
                    val mCallback = notify
                    // The area code is stored even when the region below turns out empty.
                    IHCoreConfig.setAreaCode(it.areacode)
                    // TextUtils.isEmpty is true for null as well, so past this check region is
                    // non-null, which the !! below relies on.
                    if (!TextUtils.isEmpty(it.region)) {
                        if (IHCoreConfig.getRegion() != it.region) {
                            L.d("Statistics_Log", "[field region changed]")
                            IHStatisticsComponent.getInstance().onEvent("1000006", null, null)
                        }
                        IHCoreConfig.setRegion(it.region)
                        mCallback?.regionChanged(it.region!!)
                    } else {
                        mCallback?.onFail()
                    }
                } ?: notify?.onFail()
                isFetchRegionLoading.set(false)
            }

            override fun onFail(failMessage: ZenriTecFailMessage) {
                // Clearing the flag lets a later call fetch again.
                isFetchRegionLoading.set(false)
                notify?.onFail()
            }

        })
    }

}
