package com.zenritec.sdk.lib.cos.cosinterface

/**
 * cos公有桶上传功能时需要设置实例
 */
interface IHPublicCosBaseApi {

    /**
     * 设置服务类型，告诉SDK用户可能会使用哪些服务类型
     *
     * @param serviceTypes 服务类型
     * @param enableUploadAvatar 是否启用头像上传凭证的获取
     */
    fun setServiceTypes(serviceTypes: Array<String>?, enableUploadAvatar: Boolean)

    /**
     * 设置服务类型，告诉SDK用户可能会使用哪些服务类型
     *
     * @param serviceTypes 服务类型
     */
    fun setServiceTypes(serviceTypes: Array<String>?)
}
