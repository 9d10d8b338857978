package com.zenritec.sdk.lib.cos.bean

/**
 * 描述　: cos内存桶的相关配置信息
 */
data class CosBucketBean(
    val host : String, // 要访问的目标服务器域名或IP地址
    val bucket : String, // 存储桶名
)
