/*
 * A host's address and how long its resolution took, for the statistics' network events: resolved on
 * this machine (through the server setting's host when it is set), kept per host until clearIp.
 */
package com.zenritec.sdk.lib.network.dns

import com.zenritec.sdk.lib.network.core.ZenriTecServerSetting
import java.net.InetAddress
import java.util.concurrent.ConcurrentHashMap
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

object HttpDns {
    private val mIps = ConcurrentHashMap<String, Array<String>>()

    /** [ip, lookup time in ms] of the url's host, or null when it can't be resolved. */
    @JvmStatic
    fun getIpAndTime(url: String?): Array<String>? {
        val host = url?.let { ZenriTecServerSetting.rewrite(it).toHttpUrlOrNull()?.host } ?: return null
        mIps[host]?.let { return it }
        return try {
            val time = System.currentTimeMillis()
            val ip = InetAddress.getByName(host).hostAddress ?: return null
            arrayOf(ip, (System.currentTimeMillis() - time).toString()).also { mIps[host] = it }
        } catch (e: Exception) {
            null
        }
    }

    @JvmStatic
    fun clearIp() {
        mIps.clear()
    }
}
