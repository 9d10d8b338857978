/*
 * DNS step of the network diagnosis: resolves a host on a worker thread and hands the callback
 * printable text, the host's addresses and the lookup time, or the failure.
 */
package com.zenritec.sdk.lib.network.detect.dns

import java.net.InetAddress

object DnsManager {

    fun getDnsByUrl(host: String?, callback: (String) -> Unit) {
        Thread({
            val startTime = System.currentTimeMillis()
            val result = try {
                InetAddress.getAllByName(host).joinToString(",") { it.hostAddress ?: "" } +
                        ",time:" + (System.currentTimeMillis() - startTime) + "ms"
            } catch (e: Exception) {
                "dns fail message:" + e.message
            }
            callback(result)
        }, "detect_dns_thread").start()
    }
}
