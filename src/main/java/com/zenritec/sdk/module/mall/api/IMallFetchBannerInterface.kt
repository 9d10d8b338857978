/*
 * Callback that receives whether the banners are ready, plus the banners grouped under string
 * keys.
 */
package com.zenritec.sdk.module.mall.api

import java.util.HashMap

/**
 * IHBanner资源下载商城的代理接口类
 */
interface IMallFetchBannerInterface {
    fun result(isReadyOfBanners: Boolean, banners: HashMap<String, List<IHBannerInfo>>)
}
