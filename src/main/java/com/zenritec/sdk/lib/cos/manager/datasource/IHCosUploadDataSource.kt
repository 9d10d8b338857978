/*
 * Fetches storage credentials for a list of service types and keeps one CosXmlService per type. It
 * keeps two separate sets of maps and flags: one for normal uploads and one for review requests.
 * getCredential skips the network when the matching flag is already set, unless forceRequest is
 * true. On a non-empty response it replaces that set's maps with services built by createCosServer
 * and reports the result through the (code, message) callback. clear empties both sets and resets
 * both flags.
 */
package com.zenritec.sdk.lib.cos.manager.datasource

import android.content.Context
import com.google.gson.Gson
import com.zenritec.sdk.lib.cos.bean.CosCredentialBean
import com.zenritec.sdk.lib.cos.manager.IHCosAccountManager
import com.zenritec.sdk.lib.cos.manager.network.ICos
import com.zenritec.sdk.lib.network.ZenriTecNetClient
import com.zenritec.sdk.lib.network.core.bean.ZenriTecFailMessage
import com.zenritec.sdk.lib.network.core.callback.ZenriTecResponseCallback
import com.zenritec.sdk.lib.network.rx.executeInCurrentThread
import com.zenritec.sdk.lib.utils.AES256Cipher
import com.zenritec.sdk.lib.utils.IHCipherUtils
import com.zenritec.sdk.lib.utils.IHCoreConfig
import com.zenritec.sdk.lib.utils.IHDeviceUtils
import com.zenritec.sdk.lib.utils.L
import com.zenritec.sdk.lib.utils.TimeUtils
import com.tencent.cos.xml.CosXmlService
import com.tencent.cos.xml.CosXmlServiceConfig
import com.tencent.qcloud.core.auth.BasicLifecycleCredentialProvider
import com.tencent.qcloud.core.auth.QCloudLifecycleCredentials
import com.tencent.qcloud.core.auth.SessionQCloudCredentials

//获取cos 数据源
object IHCosUploadDataSource {
    //获取cosXmlServiceMutableMap
    var mCosXmlServiceMap: MutableMap<String, CosXmlService> = mutableMapOf()
    /**
     * Keyed by service_type and always filled together with mCosXmlServiceMap, so the two maps
     * hold the same keys.
     */
    var mCosCredentialMap: MutableMap<String, CosCredentialBean> = mutableMapOf()
    /**
     * Set only on a non-empty credential response and cleared on failure, on an empty response or
     * by clear; expiry times are never checked against it.
     */
    var registerCloudSDK: Boolean = false   //SDK是否已注册上

    //获取cosXmlServiceMutableMap
    var mReviewCosXmlServiceMap: MutableMap<String, CosXmlService> = mutableMapOf()
    /**
     * Same as mCosCredentialMap, but only for review requests.
     */
    var mReviewCosCredentialMap: MutableMap<String, CosCredentialBean> = mutableMapOf()
    var reviewRegisterCloudSDK: Boolean = false   //audit审核SDK是否已注册上

    //获取cos凭证并按服务类型创建CosXmlService
    @Synchronized
    fun getCredential(context: Context, forceRequest :Boolean, review: Boolean,  serviceTypes: Array<String>, action: (Int, String?) -> Unit) {
        L.d("IHCosUploadDataSource", "getCredential")
        if (review) {
            if (reviewRegisterCloudSDK && !forceRequest) {
                action.invoke(0, "success")
                return
            }
        } else {
            if (registerCloudSDK && !forceRequest) {
                action.invoke(0, "success")
                return
            }
        }
        L.d("IHCosUploadDataSource", "getCredential network")
                ZenriTecNetClient.getInstance().apiService(ICos::class.java).getCosCredential(
                        IHCoreConfig.appId, TimeUtils.getCurrentServerTime().toString(), IHDeviceUtils.getDeviceId(),
                        IHCosAccountManager.uid, IHCosAccountManager.showUId
                        ?: "", IHCosAccountManager.uToken, IHCosAccountManager.accessToken,
                        Gson().toJson(serviceTypes),
                        if (review) 1 else 0)
                .executeInCurrentThread(object : ZenriTecResponseCallback<List<CosCredentialBean>> {
            override fun onSuccess(data: List<CosCredentialBean>?) {
                // A null or empty list clears only the flag; the maps keep their old entries, so
                // services from an earlier fetch stay in place.
                if (data == null || data.isEmpty()) {
                    L.w("cos", "cos credentials is null!!")
                    if (review) {
                        reviewRegisterCloudSDK = false
                    } else {
                        registerCloudSDK = false
                    }
                } else {
                    // The maps are cleared before they are filled again, so a type that is missing
                    // from the new response does not keep an old service.
                    if (review) {
                        reviewRegisterCloudSDK = true
                        mReviewCosXmlServiceMap.clear()
                        mReviewCosCredentialMap.clear()
                    } else {
                        registerCloudSDK = true
                        mCosCredentialMap.clear()
                        mCosXmlServiceMap.clear()
                    }
                    data.forEach { bean ->
                        createCosServer(context, serviceTypes, review, bean)
                    }
                }
                // The callback code follows the flag set just above: 0 when credentials arrived,
                // -1 when the list was null or empty.
                if (review) {
                    if (reviewRegisterCloudSDK) {
                        action.invoke(0, "success")
                    } else {
                        action.invoke(-1, "data is empty")
                    }
                } else {
                    if (registerCloudSDK) {
                        action.invoke(0, "success")
                    } else {
                        action.invoke(-1, "data is empty")
                    }
                }
            }

            override fun onFail(failMessage: ZenriTecFailMessage) {
                L.w("cos", failMessage.toString())
                if (review) {
                    reviewRegisterCloudSDK = false
                } else {
                    registerCloudSDK = false
                }

                // Only code 260 triggers an access token refresh; every failure code is still
                // passed to the callback, and nothing is retried here.
                when (failMessage.code) {
                    260 -> IHCosAccountManager.fetchAccessToken()
                }
                action.invoke(failMessage.code, failMessage.message)
            }
        })
    }

    /**
     * Builds a service only when bean.service_type matches one of the requested types; beans of
     * other types are ignored. If two beans share a type, the later one overwrites the map
     * entries. If serviceTypes lists a type twice, the service is built twice and the second one
     * is kept.
     */
    internal fun createCosServer(context: Context, serviceTypes: Array<String>, review: Boolean, bean: CosCredentialBean) {
        for (serviceType in serviceTypes) {
            if (serviceType == bean.service_type)
            {
                // HTTPS is enabled only when protocol is exactly "https".
                val config: CosXmlServiceConfig = CosXmlServiceConfig.Builder().setRegion(bean.region).isHttps(if (bean.protocol == "https") true else false).builder()
                val cosXmlService = CosXmlService(context, config
                        , object : BasicLifecycleCredentialProvider() {
                    // Uses the same pattern as the avatar source: left and right are passed
                    // through AES_DecodeWithBase64 with the generated key, and the bean's session
                    // token and time window are applied on every fetch.
                    override fun fetchNewCredentials(): QCloudLifecycleCredentials {
                        return SessionQCloudCredentials(
                                AES256Cipher.AES_DecodeWithBase64(bean.left, IHCipherUtils.generParameterKey()),
                                AES256Cipher.AES_DecodeWithBase64(bean.right, IHCipherUtils.generParameterKey()),
                                bean.session_token, bean.start_time, bean.expired_time)
                    }
                })
                // The review flag decides which pair of maps receives the bean and its service, so
                // the review and normal caches never mix.
                if (review) {
                    mReviewCosCredentialMap[bean.service_type] = bean
                    mReviewCosXmlServiceMap[bean.service_type] = cosXmlService
                } else {
                    mCosCredentialMap[bean.service_type] = bean
                    mCosXmlServiceMap[bean.service_type] = cosXmlService
                }
            }
        }
    }

    //清空
    fun clear() {
        // Both flags are reset too, so the next getCredential in either mode goes to the network
        // even when forceRequest is false.
        mReviewCosCredentialMap.clear()
        mReviewCosXmlServiceMap.clear()
        mCosXmlServiceMap.clear()
        mCosCredentialMap.clear()
        registerCloudSDK = false
        reviewRegisterCloudSDK = false
    }
}
