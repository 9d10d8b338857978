/*
 * Holds one banner's image URLs for horizontal, vertical and OTT layouts, with matching local
 * paths, redirect scheme, display time and show frequency.
 */
package com.zenritec.sdk.module.mall

data class BannerDetailBean(
    var horizontal_url: String?,
    //原始生成路径
    var horizontalLocalPath: String?,
    var vertical_url: String?,
    //原始生成路径
    var verticalLocalPath: String?,
    var ott_url: String?,
    var ottLocalPath: String, //不能为null
    var name: String?, // 首页Banner测试
    var bannerid: String?, //4760
    var redir_scheme: String?,
    var display_time: Int, // 3
    //0一直显示 1一天一次 2只显示一次
    var show_frequency: Int? //2

)
