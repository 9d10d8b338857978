/*
 * Gives a failed request one more try after clearing the client's connection pool and recording
 * its URL with ZenriTecDns. intercept proceeds once, and an unsuccessful response or an exception
 * triggers a retry when shouldChangeDNSAndRetry allows it and retryChangeDNS reports success.
 * retryChangeDNS runs cleanConnectPool and adds the URL only when eviction succeeds. setClient
 * should run first; with no client the retry is still allowed and eviction does nothing.
 */
package com.zenritec.sdk.lib.network.core.interceptor

import com.zenritec.sdk.lib.network.ZenriTecNetClient
import com.zenritec.sdk.lib.network.core.ZenriTecHttpConstants
import com.zenritec.sdk.lib.network.dns.ZenriTecDns
import com.zenritec.sdk.lib.network.dns.dnsinterface.CleanConnectCallback
import com.zenritec.sdk.lib.utils.L

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe

import java.util.concurrent.atomic.AtomicBoolean

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class ZenriTecDNSRetryInterceptor : Interceptor, IExtraParam {

    /*
     * DNS 重试只针对ipv4
     */
    private var mClient: ZenriTecNetClient? = null

    override fun intercept(chain: Interceptor.Chain): Response {
        val ab = AtomicBoolean(false)
        val request = chain.request()
        return try {
            var response = chain.proceed(request)

            if (!response.isSuccessful && !ab.get()) {
                if (shouldChangeDNSAndRetry(request) && retryChangeDNS(request)) {
                    L.d(
                        "OkHttp",
                        "ZenriTecDNSRetryInterceptor  ${request.url}"
                    )
                    ab.set(true)
                    // The first response is closed before reissuing so its connection is released.
                    response.close()
                    response = chain.proceed(request)
                }
            }
            response
        } catch (e: Exception) {
            if (!ab.get()) {
                if (shouldChangeDNSAndRetry(request) && retryChangeDNS(request)) {
                    L.d(
                        "OkHttp",
                        "ZenriTecDNSRetryInterceptor  ${request.url}"
                    )
                    ab.set(true)
                    return chain.proceed(request)
                }
            }
            throw e
        }
    }

    private fun shouldChangeDNSAndRetry(request: Request): Boolean {
        // Comparing against false means a missing client, bean or flag still allows the retry;
        // only an explicit false blocks it.
        if (ZenriTecHttpConstants.isIPV4 && mClient?.getExtraBean(request)?.mDnsRetry != false) {
            return true
        }
        return false
    }

    private fun retryChangeDNS(request: Request): Boolean {
        var readyRetrySuccess = false
        try {
            // With no scheduler, the Observable runs synchronously, so the callback has set the
            // flag before the return below.
            cleanConnectPool { isSuccess ->
                if (isSuccess) {
                    ZenriTecDns.addErrorUrlToList(request.url.toString())
                    readyRetrySuccess = true
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            readyRetrySuccess = false
        }
        return readyRetrySuccess
    }

    /**
     * 对连接池进行回收
     * @param callback
     */
    @Synchronized
    fun cleanConnectPool(callback: CleanConnectCallback?) {
        // If evictAll throws, the error handler reports false and no retry follows.
        Observable.create(ObservableOnSubscribe<Boolean> { emitter ->
            mClient?.evictAll()
            emitter.onNext(true)
        }).subscribe(
            { callback?.cleanFinish(true) }
        ) { throwable ->
            throwable.printStackTrace()
            callback?.cleanFinish(false)
        }
    }

    override fun setClient(client: ZenriTecNetClient) {
        mClient = client
    }
}
