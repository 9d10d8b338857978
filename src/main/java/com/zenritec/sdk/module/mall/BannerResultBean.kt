/*
 * Top-level banner response: a version string plus a nullable list of banner groups.
 */
package com.zenritec.sdk.module.mall

data class BannerResultBean(

    var version: String?, // 1545012140
    var data: List<BannerMallBean>?

)

// Constants for show_frequency: show once a day, or only once ever.
const val ONLY_ONCE_DAY = 1 //一天只显示一次
const val ONLY_ONCE_FOREVER = 2
