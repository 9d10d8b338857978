/*
 * Collects certificates and installs an SSL socket factory into OkHttp client builders.
 * Certificates accumulate in a shared list through either setCertificates overload. The first
 * setSSLParam call chooses parameters from the build flags and environment and caches them. Later
 * calls reuse that cache, so certificates added afterwards reach no builder.
 */
package com.zenritec.sdk.lib.network.manager

import android.util.Log
import com.zenritec.sdk.lib.utils.Env
import com.zenritec.sdk.lib.utils.IHCoreConfig
import java.io.InputStream
import java.util.concurrent.atomic.AtomicBoolean
import okhttp3.OkHttpClient
import okio.Buffer

/**
 * 网络客户端证书处理类
 */
object ZenriTecNetClientSSLManager {

    private val mCertificates = mutableListOf<InputStream>()
    private var mEnableNetworkDebug = false

    private var mSSLParams: ZenriTecTrustHostUtils.SSLParams?=null
    private val mInitSSLParam = AtomicBoolean(false)
    private var mTrustAllCertificates = false

    /**
     * Drops empty strings and wraps each remaining string's UTF-8 bytes in a stream.
     */
    fun setCertificates(certificates: Array<String>?) {
        val inputStreams = certificates?.filter { it.isNotEmpty() }?.map {
            Buffer().writeUtf8(it).inputStream()
        }?.toTypedArray()
        setCertificates(inputStreams)
    }

    fun setCertificates(certificates: Array<out InputStream?>?) {
        // The flag ends up true exactly when the list is non-empty after appending: passing [null]
        // to an empty list gives true.and(false), which is false.
        mEnableNetworkDebug = (!certificates.isNullOrEmpty()
                || mCertificates.isNotEmpty()).also {
            certificates?.filterNotNull()?.forEach {
                mCertificates.add(it)
            }
        }.and(mCertificates.isNotEmpty())
        Log.d("SSLManager", "setCertificates ${mCertificates.size}  $mEnableNetworkDebug")
    }

    @Synchronized
    fun setSSLParam(builder: OkHttpClient.Builder) {
        // Only the first call sees false here and builds parameters. Later calls, serialized by
        // @Synchronized, reuse the cache even when it is null.
        val isInit = mInitSSLParam.getAndSet(true)
        mSSLParams = if (isInit) {
            Log.d("SSLManager", "init $mSSLParams")
            mSSLParams
        } else {  // 是debug环境或者不是正式环境，信任所有的https证书
            if (!IHCoreConfig.isDebug && IHCoreConfig.currentEnv == Env.PRODUCT) {
                if (!mEnableNetworkDebug) {
                    Log.d("SSLManager", "init null")
                    null
                } else {
                    Log.d("SSLManager", "init TrustCertificates")
                    ZenriTecTrustHostUtils.getSslSocketFactory(
                        mCertificates.toTypedArray(),
                        null,
                        null
                    )
                }
            } else {
                Log.d("SSLManager", "init TrustAllCertificates")
                // This is recorded once, so every later builder also gets the custom hostname
                // verifier.
                mTrustAllCertificates = true
                ZenriTecTrustHostUtils.getSslSocketFactoryTrustAllCertificates()
            }
        }

        mSSLParams?.let {
            Log.d("SSLManager", "setSSL")
            builder.sslSocketFactory(it.sSLSocketFactory, it.trustManager)
            if (mTrustAllCertificates) {
                builder.hostnameVerifier(ZenriTecTrustHostUtils.UnSafeHostnameVerifier())
            }
        }

    }

}
