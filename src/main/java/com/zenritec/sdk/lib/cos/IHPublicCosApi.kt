package com.zenritec.sdk.lib.cos

import com.zenritec.sdk.lib.component.IComponent
import com.zenritec.sdk.lib.cos.cosinterface.IHPublicCosAvatarApi
import com.zenritec.sdk.lib.cos.cosinterface.IHPublicCosBaseApi
import com.zenritec.sdk.lib.cos.cosinterface.IHPublicCosTagApi
import com.zenritec.sdk.lib.cos.cosinterface.IHPublicCosUploadApi

/**
 * COS模块对外接口
 * */
interface IHPublicCosApi : IComponent, IHPublicCosBaseApi, IHPublicCosAvatarApi,
    IHPublicCosUploadApi, IHPublicCosTagApi {

}
