/*
 * Holds one mall banner's ID, name and remote image URLs for horizontal, vertical and OTT layouts,
 * the local paths of downloaded copies, and its display settings.
 */
package com.zenritec.sdk.module.mall.api

data class IHBannerInfo(
    var banner_id: String?,
    var name: String?,
    var horizontal_resource_url: String?,
    var horizontalResourcePath: String?, // 本地路径
    var vertical_resource_url: String?,
    var verticalResourcePath: String?,// 本地路径
    var scheme: String?,
    var show_frequency: Int?,
    var display_time: Int,
    var ott_resource_url: String?,
    var ottResourcePath: String?, // 本地路径
) {
}
