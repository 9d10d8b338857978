/*
 * Answers the web page's op/get_banners bridge call. It reads the force_load query flag and asks
 * IHMallComponent for banners. When the mall component reports back, it always answers the page
 * through the success callback with a map of error_code, error_msg and banners.
 */
package com.zenritec.sdk.module.mall.webkit

import android.net.Uri

import com.zenritec.sdk.lib.webkit.jsbridge.anotation.WebKitJSMethod
import com.zenritec.sdk.lib.webkit.jsbridge.anotation.WebKitModule
import com.zenritec.sdk.lib.webkit.jsbridge.callback.IHWebKitCallbackHandler
import com.zenritec.sdk.module.mall.IHMallComponent
import com.zenritec.sdk.module.mall.api.IHBannerInfo
import com.zenritec.sdk.module.mall.api.IMallFetchBannerInterface

@WebKitModule(desc = "运营相关")
class IHWebKitMallModule {

    @WebKitJSMethod(action = "op/get_banners")
    fun fetchBanners(uri: Uri, callback: IHWebKitCallbackHandler) {
        // Only the exact value "1" forces a refresh; a missing parameter or any other value gives
        // false.
        val forceRefresh = uri.getQueryParameter("force_load") == "1"
        IHMallComponent.getInstance().fetchBanners(false, forceRefresh, object : IMallFetchBannerInterface {
            override fun result(
                isReadyOfBanners: Boolean,
                banners: HashMap<String, List<IHBannerInfo>>
            ) {
                val data = mutableMapOf<String, Any>()
                // error_code stays 0 in every branch, so the page can tell an empty result apart
                // only by error_msg and an empty banners list.
                data["error_code"] = 0
                if (isReadyOfBanners) {
                    // A ready but null or empty map gets the same reply as a not-ready result.
                    if (banners.isNullOrEmpty()){
                        data["error_msg"] = "banner is empty!"
                        data["banners"] = listOf<IHBannerInfo>()
                    }else{
                        data["error_msg"] = "ok"
                        data["banners"] = banners
                    }
                }else{
                    data["error_msg"] = "banner is empty!"
                    data["banners"] = listOf<IHBannerInfo>()
                }
                callback.invokeSuccessCallback(data)
            }

        })
    }
}
