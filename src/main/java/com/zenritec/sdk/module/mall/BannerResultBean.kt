/*
 * Top-level banner response: a version string plus a nullable list of banner groups.
 */
package com.zenritec.sdk.module.mall

data class BannerResultBean(

    var version: String?, // 1545012140
    var data: List<BannerMallBean>?

)
