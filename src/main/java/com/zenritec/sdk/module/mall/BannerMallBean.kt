/*
 * Groups a named set of banner details; the name and the list may both be null.
 */
package com.zenritec.sdk.module.mall

data class BannerMallBean (
    var name: String?, // 首页Banner
    var banners: List<BannerDetailBean>?

)
