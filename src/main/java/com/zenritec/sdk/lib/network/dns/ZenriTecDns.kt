/*
 * The clients' DNS: the system resolver, except for hosts whose requests were reported failing
 * (addErrorUrlToList), which are resolved through the DNS library's resolver and fall back to the system.
 */
package com.zenritec.sdk.lib.network.dns

import com.zenritec.sdk.lib.utils.L
import java.net.InetAddress
import java.util.concurrent.CopyOnWriteArraySet
import okhttp3.Dns
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import org.xbill.DNS.Address

class ZenriTecDns : Dns {

    override fun lookup(hostname: String): List<InetAddress> {
        if (mErrorHosts.contains(hostname)) {
            try {
                return Address.getAllByName(hostname).toList()
            } catch (e: Exception) {
                L.v("zenritec_net", "dns lookup error:$e")
            }
        }
        return Dns.SYSTEM.lookup(hostname)
    }

    companion object {
        private val mErrorHosts = CopyOnWriteArraySet<String>()

        @JvmStatic
        fun addErrorUrlToList(url: String) {
            url.toHttpUrlOrNull()?.host?.let { mErrorHosts.add(it) }
        }
    }
}
