/*
 * The app stores the SDK knows how to open an app page in.
 */
package com.zenritec.sdk.lib.utils

object ChannelUtils {

    /**
     * Package names of the app stores, in the order they are tried.
     */
    fun getAppMarketSchema(): List<String> = listOf(
        "com.android.vending",
        "com.huawei.appmarket",
        "com.hihonor.appmarket",
        "com.xiaomi.market",
        "com.heytap.market",
        "com.oppo.market",
        "com.bbk.appstore",
        "com.meizu.mstore",
        "com.lenovo.leos.appstore",
        "com.sec.android.app.samsungapps",
        "com.tencent.android.qqdownloader",
        "com.qihoo.appstore",
        "com.baidu.appsearch",
        "com.wandoujia.phoenix2"
    )
}
