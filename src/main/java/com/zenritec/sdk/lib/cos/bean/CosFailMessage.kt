package com.zenritec.sdk.lib.cos.bean

/**
 * 描述　: 错误信息对象
 */
data class CosFailMessage (
    val code : Int,
    val message : String?
)
