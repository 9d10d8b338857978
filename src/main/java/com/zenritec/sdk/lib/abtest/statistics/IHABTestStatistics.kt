/*
 * String constants for AB-test statistics: one shared key under which every record carries the
 * config, plus event codes for each stage of loading, setting and delivering the config.
 */
package com.zenritec.sdk.lib.abtest.statistics

/*
 * @ Description：AB 测试信息统计
 */
class IHABTestStatistics {
    companion object{
        const val CONFIG_KEY = "abconfig" //所有统计中AB测试的配置信息 key都用该key

        const val LOCAL_CONFIG = "1002400" //AB测试使用本地默认配置
        const val NET_CONFIG_START = "1002401" //AB测试获取网络配置开始
        const val NET_CONFIG_END = "1002402" //AB测试获取网络配置结束
        const val CONFIG_SET = "1002403" //AB测试配置设置
        const val CONFIG_CALLBACK = "1002404" //AB测试配置回调
        const val CONFIG_NULL = "1002405" //AB测试配置为null
    }
}
