package com.zenritec.sdk.lib.cos.bean

/**
 * 描述　: cos上传凭证数据
 */
data class CosCredentialBean (
    val storage_type : String,  // 存储类型
    val service_type : String, // 服务类型
    val allow_prefix : String,
    val max_file_size : Long, // 允许的最大上传的文件size
    val left : String,
    val right : String,
    val session_token : String,
    val start_time : Long,
    var expired_time : Long,
    val bucket_name : String,
    val protocol : String, // 协议 https、http
    val region : String, // 存储桶地域
    val domain : String, // 地域域名
    val base_url : String,
    val server_time_zone : String,
    val cos_appid : String,  //   对象存储从属的appid
)
