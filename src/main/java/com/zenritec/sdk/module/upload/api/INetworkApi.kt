/*
 * Declares the multipart POST to the relative "upload" path, which sends the signed fields as a
 * part map plus one file part and emits the parsed response. UploadHostAdapter chooses the host.
 */
package com.zenritec.sdk.module.upload.api

import com.zenritec.sdk.lib.network.core.anotation.ZenriTecHost
import com.zenritec.sdk.lib.network.core.bean.ZenriTecHttpResponse
import com.zenritec.sdk.module.upload.model.UploadAvatarBean

import io.reactivex.Observable

import java.util.HashMap

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap

/**
 * 上传接口
 */
@ZenriTecHost(UploadHostAdapter::class)
interface INetworkApi {
    @Multipart
    @POST("upload")
    fun upload( @PartMap params :HashMap<String,RequestBody>, @Part file: MultipartBody.Part): Observable<ZenriTecHttpResponse<UploadAvatarBean>>
}
