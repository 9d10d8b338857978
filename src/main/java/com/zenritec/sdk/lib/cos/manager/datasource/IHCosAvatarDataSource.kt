/*
 * Keeps one cached credential and CosXmlService for avatar storage and refreshes them from the
 * network when they are missing or expired. getAvatarCredential first checks the cached pair
 * against the server time. If they are stale, it requests a new CosCredentialBean and builds a
 * CosXmlService around it. It reports the outcome through the (code, message) callback, with 0
 * meaning success. clear drops both cached values, so the next call always goes back to the
 * network.
 */
package com.zenritec.sdk.lib.cos.manager.datasource

import android.content.Context
import com.zenritec.sdk.lib.cos.bean.CosCredentialBean
import com.zenritec.sdk.lib.cos.manager.IHCosAccountManager
import com.zenritec.sdk.lib.cos.manager.network.IAvatarCos
import com.zenritec.sdk.lib.network.ZenriTecNetClient
import com.zenritec.sdk.lib.network.core.bean.ZenriTecFailMessage
import com.zenritec.sdk.lib.network.core.callback.ZenriTecResponseCallback
import com.zenritec.sdk.lib.network.rx.executeInCurrentThread
import com.zenritec.sdk.lib.utils.AES256Cipher
import com.zenritec.sdk.lib.utils.IHCipherUtils
import com.zenritec.sdk.lib.utils.IHCoreConfig
import com.zenritec.sdk.lib.utils.IHDeviceUtils
import com.zenritec.sdk.lib.utils.TimeUtils
import com.tencent.cos.xml.CosXmlService
import com.tencent.cos.xml.CosXmlServiceConfig
import com.tencent.qcloud.core.auth.BasicLifecycleCredentialProvider
import com.tencent.qcloud.core.auth.QCloudLifecycleCredentials
import com.tencent.qcloud.core.auth.SessionQCloudCredentials

//获取cos 数据源
object IHCosAvatarDataSource {

    /**
     * Written only in onSuccess, together with mAvatarCosCredentialBean, so the cache check sees
     * both as non-null only after a successful fetch.
     */
    var mAvatarCosXmlService: CosXmlService? = null
    var mAvatarCosCredentialBean: CosCredentialBean? = null

    //获取头像cos凭证并创建CosXmlService，凭证未过期时直接返回成功
    @Synchronized
    fun getAvatarCredential(context: Context, action: (Int, String?) -> Unit) {
        // A null expired_time counts as 0, so the cache is reused only while expired_time is
        // strictly greater than the server time; for example, expired_time 1000 against a server
        // time of 1200 forces a new request.
        if (mAvatarCosCredentialBean != null && mAvatarCosXmlService != null && (mAvatarCosCredentialBean?.expired_time ?: 0L) > TimeUtils.getCurrentServerTime()) {
            action.invoke(0, "success")
            return
        } else {
            // The request carries the app id, the current server time, the device id and the
            // account fields from IHCosAccountManager, with a null showUId sent as an empty
            // string.
            ZenriTecNetClient.getInstance().apiService(IAvatarCos::class.java)
                    .getCosCredential(IHCoreConfig.appId, TimeUtils.getCurrentServerTime().toString(), IHDeviceUtils.getDeviceId()
                            , IHCosAccountManager.uid, IHCosAccountManager.showUId
                            ?: "", IHCosAccountManager.uToken, IHCosAccountManager.accessToken)
                    .executeInCurrentThread(object : ZenriTecResponseCallback<CosCredentialBean> {
                override fun onSuccess(data: CosCredentialBean?) {
                    if (data == null) {
                        action.invoke(-1, "data is empty")
                        return
                    }
                    mAvatarCosCredentialBean = data
                    // Only the exact protocol string "https" turns HTTPS on; any other value,
                    // including a differently cased one, leaves it off.
                    val config: CosXmlServiceConfig = CosXmlServiceConfig.Builder().setRegion(data.region).isHttps(if (data.protocol == "https") true else false).builder()
                    mAvatarCosXmlService = CosXmlService(context, config
                            , object : BasicLifecycleCredentialProvider() {
                        // Each fetch rebuilds the session credentials from the captured bean: left
                        // and right go through AES_DecodeWithBase64 with the generated parameter
                        // key, and the bean's own start and expiry times are passed along.
                        override fun fetchNewCredentials(): QCloudLifecycleCredentials {
                            return SessionQCloudCredentials(
                                    AES256Cipher.AES_DecodeWithBase64(data.left, IHCipherUtils.generParameterKey()),
                                    AES256Cipher.AES_DecodeWithBase64(data.right, IHCipherUtils.generParameterKey()),
                                    data.session_token, data.start_time, data.expired_time)
                        }
                    })
                    action.invoke(0, "success")
                }

                // The access token is refreshed but the request is not retried here, so the caller
                // has to call getAvatarCredential again to use the new token.
                override fun onFail(failMessage: ZenriTecFailMessage) {
                    IHCosAccountManager.fetchAccessToken()
                    action.invoke(failMessage.code, failMessage.message)
                }
            })
        }
    }

    //清空
    fun clear() {
        // Not synchronized, unlike getAvatarCredential; after this, the cache check fails and the
        // next call fetches again.
        mAvatarCosCredentialBean = null
        mAvatarCosXmlService = null
    }
}
