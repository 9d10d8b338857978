/*
 * Declares the mall component's public calls for fetching banner ads and promotions, with results
 * delivered through callback interfaces instead of return values.
 */
package com.zenritec.sdk.module.mall

import com.zenritec.sdk.lib.component.IComponent
import com.zenritec.sdk.module.mall.api.IMallFetchBannerInterface
import com.zenritec.sdk.module.mall.api.IMallFetchPromotionInterface

/*
 * 对外提供mall组件相关接口
 */
interface IHPublicMallApi :IComponent{

    /**
     * 获取banner广告
     */
    fun fetchBanners(callBack: IMallFetchBannerInterface)

    fun fetchBanners(forceLoad: Boolean, callBack: IMallFetchBannerInterface)
    /**
     * Promotions have only the forceLoad form, unlike banners.
     */
    fun fetchMallPromotionForceLoad(forceLoad: Boolean, callback: IMallFetchPromotionInterface)

}
