package com.zenritec.sdk.lib.cos.bean

import java.io.File

/**
 * 描述　: 上传图片或者语音文件的配置文件：
 */
data class CosConfig(
    var file : File ?= null, // 需要上传的文件
    var type : String ?= null,
    // 自定义的文件名称
    var customFileName : String ?= null,
    var review : Boolean = false,
)
