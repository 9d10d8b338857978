/*
 * The one setting that points every host of the SDK at one server: the system property "zenritec.server",
 * a base URL (the stand-in server sets it). Requests keep their path and query; absent, nothing changes.
 */
package com.zenritec.sdk.lib.network.core

import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
import okhttp3.Response

object ZenriTecServerSetting : Interceptor {
    const val SETTING = "zenritec.server"

    private fun server(): HttpUrl? = System.getProperty(SETTING)?.toHttpUrlOrNull()

    /** The url with the scheme, host and port of the setting's server; other text is returned as it is. */
    @JvmStatic
    fun rewrite(url: String): String =
        if (server() == null) url else url.toHttpUrlOrNull()?.let { rewrite(it).toString() } ?: url

    fun rewrite(url: HttpUrl): HttpUrl {
        val server = server() ?: return url
        return url.newBuilder().scheme(server.scheme).host(server.host).port(server.port).build()
    }

    /** The setting's host in place of a fixed server address (a DNS server), else that address. */
    @JvmStatic
    fun host(address: String): String = server()?.host ?: address

    /** Last application interceptor of the clients: earlier ones (signing, per-URL options) see the original URL. */
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val url = rewrite(request.url)
        return chain.proceed(if (url == request.url) request else request.newBuilder().url(url).build())
    }
}
