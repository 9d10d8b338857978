/*
 * Sets, reads and removes tags on Tencent COS objects named by a full URL. Each public call wraps
 * the caller's listener in one that records a statistics event and forwards the result on the main
 * thread, then does its work on a new background thread. The shared helper getBucket checks setup
 * and login, requests credentials, and maps the URL to a bucket, an object path and a
 * CosXmlService taken from the shared maps of IHCosUploadDataSource. Both initialize and
 * setServiceType must have run before any tag call, or that call fails with code COS_UN_INIT.
 */
package com.zenritec.sdk.lib.cos.manager.tag

import android.content.Context
import com.google.gson.Gson
import com.zenritec.sdk.lib.cos.bean.CosFailMessage
import com.zenritec.sdk.lib.cos.bean.CosResult
import com.zenritec.sdk.lib.cos.constant.CosErrorCode
import com.zenritec.sdk.lib.cos.cosinterface.ICosTagListener
import com.zenritec.sdk.lib.cos.cosinterface.IError
import com.zenritec.sdk.lib.cos.cosinterface.IHPublicCosTagApi
import com.zenritec.sdk.lib.cos.manager.IHCosAccountManager
import com.zenritec.sdk.lib.cos.manager.datasource.IHCosUploadDataSource
import com.zenritec.sdk.lib.statistics.IHStatisticsComponent
import com.zenritec.sdk.lib.utils.IHThreadUtils
import com.zenritec.sdk.lib.utils.L
import com.tencent.cos.xml.CosXmlService
import com.tencent.cos.xml.exception.CosXmlClientException
import com.tencent.cos.xml.exception.CosXmlServiceException
import com.tencent.cos.xml.model.`object`.DeleteObjectTaggingRequest
import com.tencent.cos.xml.model.`object`.GetObjectTaggingRequest
import com.tencent.cos.xml.model.`object`.PutObjectTaggingRequest
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.concurrent.thread

/**
 * COS 标签管理（设置、获取和删除标签）
 */
class IHCosTagManager : IHPublicCosTagApi {

    /**
     * Context stored by the first initialize call and passed to the credential request. getBucket
     * unwraps it with !! only after it has checked mInitialized.
     */
    private var mContext: Context? = null
    /**
     * Service types sent with the credential request. While this array is still empty, getBucket
     * fails every call with COS_UN_INIT.
     */
    private var mServiceTypeConfigs: Array<String> = emptyArray()
    private var mInitialized = AtomicBoolean(false)

    /**
     * 初始化COS
     */
    fun initialize(context: Context) {
        // Only the first call stores a context. Later calls return here and keep the first
        // context.
        if (mInitialized.get()) return
        mInitialized.set(true)
        this.mContext = context
    }

    /**
     * 设置 COS 上层协议路径类型
     */
    fun setServiceType(serviceTypes: Array<String>?) {
        // Null or empty input is logged and ignored, so any earlier array stays in effect.
        if (serviceTypes == null || serviceTypes.isEmpty()) {
            L.e("RealCosApi", "init serviceTypes is empty!")
            return
        }
        mServiceTypeConfigs = serviceTypes
    }

    override fun setTagsForCosUrl(
        cosUrl: String,
        tags: Map<String, String>,
        listener: ICosTagListener.ISetTagsListener
    ) {
        // Both callbacks post to the main thread, so the caller's listener never runs on the
        // worker thread. Each records event LAF1003001 with the URL, the code, the message and the
        // tags as JSON before it forwards the result.
        val mainThreadListener = object : ICosTagListener.ISetTagsListener {
            override fun onSuccess(result: CosResult) {
                IHThreadUtils.executeInMainThread {
                    IHStatisticsComponent.getInstance().onEventForSDKInternal(
                        "LAF1003001", mutableMapOf<String, String>().apply {
                            put("cosFileName", cosUrl)
                            put("errorcode", "${result.httpCode}")
                            put("errormsg", "${result.httpMessage}")
                            put("tags", Gson().toJson(tags))
                        }
                    )
                    listener.onSuccess(result)
                }
            }

            override fun onError(cosFailMessage: CosFailMessage) {
                IHThreadUtils.executeInMainThread {
                    IHStatisticsComponent.getInstance().onEventForSDKInternal(
                        "LAF1003001", mutableMapOf<String, String>().apply {
                            put("cosFileName", cosUrl)
                            put("errorcode", "${cosFailMessage.code}")
                            put("errormsg", "${cosFailMessage.message}")
                            put("tags", Gson().toJson(tags))
                        }
                    )
                    listener.onError(cosFailMessage)
                }
            }
        }

        // This check runs on the caller's thread, but the error still reaches the listener through
        // the main-thread post.
        if (tags.isEmpty()) {
            mainThreadListener.onError(
                CosFailMessage(CosErrorCode.COS_SET_TAG_EMPTY, CosErrorCode.getMessage(CosErrorCode.COS_SET_TAG_EMPTY))
            )
            return
        }
        tags.forEach {
            // One blank key or value, such as "  ", rejects the whole map with COS_SET_TAG_EMPTY before any
            // request is made. Because forEach is inline, this return leaves setTagsForCosUrl
            // itself.
            if (it.key.trim().isEmpty() || it.value.trim().isEmpty()) {
                mainThreadListener.onError(
                    CosFailMessage(CosErrorCode.COS_SET_TAG_EMPTY, CosErrorCode.getMessage(CosErrorCode.COS_SET_TAG_EMPTY))
                )
                return
            }
        }
        // The COS SDK calls below are synchronous, so they run on a fresh thread and not on the
        // caller's thread.
        thread {
            // A null result means getBucket has already reported its own error, so nothing more is
            // sent.
            getBucket(cosUrl, mainThreadListener)?.let { (bucket, realPath, service) ->
                val putObjectTaggingRequest = PutObjectTaggingRequest(bucket, realPath)
                tags.forEach {
                    putObjectTaggingRequest.addTag(it.key, it.value)
                }
                try {
                    // Client exceptions report their SDK errorCode, while service exceptions
                    // report the HTTP statusCode. No other exception type is caught here.
                    val result = service.putObjectTagging(putObjectTaggingRequest)
                    mainThreadListener.onSuccess(CosResult.build(result))
                } catch (e: CosXmlClientException) {
                    mainThreadListener.onError(CosFailMessage(e.errorCode, e.message))
                } catch (e: CosXmlServiceException) {
                    mainThreadListener.onError(CosFailMessage(e.statusCode, e.message))
                }
            }
        }
    }

    override fun getTagsForCosUrl(cosUrl: String, listener: ICosTagListener.IGetTagsListener) {
        // Same wrapping as the setter but with event LAF1003002. The success event includes the
        // returned tags as JSON, and the error event has no tags field.
        val mainThreadListener = object : ICosTagListener.IGetTagsListener {
            override fun onSuccess(result: CosResult, tags: Map<String, String>) {
                IHThreadUtils.executeInMainThread {
                    IHStatisticsComponent.getInstance().onEventForSDKInternal(
                        "LAF1003002", mutableMapOf<String, String>().apply {
                            put("cosFileName", cosUrl)
                            put("errorcode", "${result.httpCode}")
                            put("errormsg", "${result.httpMessage}")
                            put("tags", Gson().toJson(tags))
                        }
                    )
                    listener.onSuccess(result, tags)
                }
            }

            override fun onError(cosFailMessage: CosFailMessage) {
                IHThreadUtils.executeInMainThread {
                    IHStatisticsComponent.getInstance().onEventForSDKInternal(
                        "LAF1003002", mutableMapOf<String, String>().apply {
                            put("cosFileName", cosUrl)
                            put("errorcode", "${cosFailMessage.code}")
                            put("errormsg", "${cosFailMessage.message}")
                        }
                    )
                    listener.onError(cosFailMessage)
                }
            }
        }

        thread {
            getBucket(cosUrl, mainThreadListener)?.let { (bucket, realPath, service) ->
                val getObjectTaggingRequest = GetObjectTaggingRequest(bucket, realPath)
                try {
                    val result = service.getObjectTagging(getObjectTaggingRequest)
                    val tags = mutableMapOf<String, String>()
                    // Flattens the returned tag list into a map. If a key appears twice, the later
                    // value overwrites the earlier one.
                    result.tagging.tagSet.tag.forEach {
                        tags[it.key] = it.value
                    }
                    mainThreadListener.onSuccess(CosResult.build(result), tags)
                } catch (e: CosXmlClientException) {
                    mainThreadListener.onError(CosFailMessage(e.errorCode, e.message))
                } catch (e: CosXmlServiceException) {
                    mainThreadListener.onError(CosFailMessage(e.statusCode, e.message))
                }
            }
        }
    }

    override fun deleteTagsForCosUrl(cosUrl: String, listener: ICosTagListener.IDeleteTagsListener) {
        // Same wrapping with event LAF1003003. Neither the success event nor the error event
        // carries any tags.
        val mainThreadListener = object : ICosTagListener.IDeleteTagsListener {
            override fun onSuccess(result: CosResult) {
                IHThreadUtils.executeInMainThread {
                    IHStatisticsComponent.getInstance().onEventForSDKInternal(
                        "LAF1003003", mutableMapOf<String, String>().apply {
                            put("cosFileName", cosUrl)
                            put("errorcode", "${result.httpCode}")
                            put("errormsg", "${result.httpMessage}")
                        }
                    )
                    listener.onSuccess(result)
                }
            }

            override fun onError(cosFailMessage: CosFailMessage) {
                IHThreadUtils.executeInMainThread {
                    IHStatisticsComponent.getInstance().onEventForSDKInternal(
                        "LAF1003003", mutableMapOf<String, String>().apply {
                            put("cosFileName", cosUrl)
                            put("errorcode", "${cosFailMessage.code}")
                            put("errormsg", "${cosFailMessage.message}")
                        }
                    )
                    listener.onError(cosFailMessage)
                }
            }
        }

        thread {
            getBucket(cosUrl, mainThreadListener)?.let { (bucket, realPath, service) ->
                val deleteObjectTaggingRequest = DeleteObjectTaggingRequest(bucket, realPath)
                try {
                    // Takes no tag list, so the request removes the object's tagging as a whole
                    // and not selected keys.
                    val result = service.deleteObjectTagging(deleteObjectTaggingRequest)
                    mainThreadListener.onSuccess(CosResult.build(result))
                } catch (e: CosXmlClientException) {
                    mainThreadListener.onError(CosFailMessage(e.errorCode, e.message))
                } catch (e: CosXmlServiceException) {
                    mainThreadListener.onError(CosFailMessage(e.statusCode, e.message))
                }
            }
        }
    }

    /**
     * Returns the bucket, the object path and the service, or returns null after it has reported
     * an error through the listener.
     */
    private fun getBucket(cosUrl: String, listener: IError): Triple<String, String, CosXmlService>? {
        // Fails with COS_UN_INIT if initialize has not run or no service types are set.
        if (!mInitialized.get() || mServiceTypeConfigs.isEmpty()) {
            listener.onError(
                CosFailMessage(
                    CosErrorCode.COS_UN_INIT,
                    CosErrorCode.getMessage(CosErrorCode.COS_UN_INIT)
                )
            )
            return null
        }
        // Fails with COS_UN_LOGIN when IHCosAccountManager reports that no user is logged in.
        if (!IHCosAccountManager.isLogin) {
            val code = CosErrorCode.COS_UN_LOGIN
            listener.onError(CosFailMessage(code, CosErrorCode.getMessage(code)))
            return null
        }
        // 获取临时密钥
        var credentialFailed = false
        IHCosUploadDataSource.getCredential(mContext!!, false, false, mServiceTypeConfigs) { code, msg ->
            if (code == -1) {
                credentialFailed = true
                // A credential code of -1 is mapped to COS_CREDENTIAL_IS_EMPTY. Any other non-zero code is passed
                // on with its own message, and 0 reports nothing.
                listener.onError(
                    CosFailMessage(
                        CosErrorCode.COS_CREDENTIAL_IS_EMPTY,
                        CosErrorCode.getMessage(CosErrorCode.COS_CREDENTIAL_IS_EMPTY)
                    )
                )
                return@getCredential
            }
            if (code != 0) {
                credentialFailed = true
                listener.onError(CosFailMessage(code, msg))
            }
        }
        if (credentialFailed) return null
        // The URL lookup runs only when registerCloudSDK is true. Otherwise the method falls
        // through to return null with no error from this branch.
        if (IHCosUploadDataSource.registerCloudSDK) {
            IHCosUploadDataSource.mCosCredentialMap.values.forEach { cosCredentialBean ->
                if (cosUrl.startsWith(cosCredentialBean.base_url)) {
                    val bucketName = cosCredentialBean.bucket_name
                    // Drops base_url plus one separator character. For example, base_url "abc" and
                    // cosUrl "abc/x/y.png" give the path "x/y.png".
                    val realPath = cosUrl.substring(cosCredentialBean.base_url.length + 1)
                    // The service is looked up by the credential's service_type, and !! throws if
                    // no service is registered for that type.
                    val cosXmlService = IHCosUploadDataSource.mCosXmlServiceMap[cosCredentialBean.service_type]!!
                    return Triple(bucketName, realPath, cosXmlService)
                }
            }
            // No credential's base_url matched the URL, so the call fails with COS_URL_INVALID.
            listener.onError(
                CosFailMessage(
                    CosErrorCode.COS_URL_INVALID,
                    CosErrorCode.getMessage(
                        CosErrorCode.COS_URL_INVALID
                    )
                )
            )
        }
        // Reached after an error has been reported, or when registerCloudSDK is false.
        return null
    }

}
