/*
 * Queries the device's connectivity state through ConnectivityManager, TelephonyManager,
 * WifiManager and java.net interfaces, and turns it into the integer codes and strings declared in
 * the companion. Every member lives in the companion, so callers use them statically. The APN and
 * NETWORK_TYPE constants are lookup keys for getOperatorInfo and getNetworkClass, while the
 * IHNetworkStatus codes are what getNetworkType returns. isConnected and isNetworkAvailable take
 * the application from UtilsModule; the other checks use the Context passed in. getNetOutIp is the
 * only asynchronous member, and it reports through IHNetOutIpListener from its own thread.
 */
package com.zenritec.sdk.lib.network.utils

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import android.os.Build
import android.telephony.TelephonyManager
import android.text.TextUtils
import com.zenritec.sdk.lib.model.FailMessage
import com.zenritec.sdk.lib.network.core.ZenriTecServerSetting
import com.zenritec.sdk.lib.network.core.bean.ZenriTecFailMessage
import com.zenritec.sdk.lib.utils.UtilsModule
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.NetworkInterface
import java.net.SocketException
import java.net.URL
import java.util.Collections
import org.json.JSONException
import org.json.JSONObject

class IHNetworkUtils {
    companion object {
        @JvmField
        val INSTANCE = this

        /**
         * getOperatorInfo matches these APN names exactly against the mobile
         * NetworkInfo.extraInfo; the 'wap' or 'net' text inside them also selects the -Wap or -Net
         * suffix there.
         */
        const val APN_UNIWAP = "uniwap"
        const val APN_UNI3gWAP = "3gwap"
        const val APN_UNINET = "uninet"
        const val APN_UNI3gNET = "3gnet"
        const val APN_CTWAP = "ctwap"
        const val APN_CTNET = "ctnet"
        const val APN_CTLTE = "ctlte"
        const val APN_CMNET = "cmnet"
        const val APN_CMWAP = "cmwap"

        const val NETWORK_TYPE_UNKNOWN = 0
        /**
         * getNetworkClass returns these class values, and getOperatorInfo switches on them to
         * write 2G, 3G or 4G.
         */
        const val NETWORK_CLASS_UNKNOWN = 0
        const val NETWORK_CLASS_2_G = 1
        const val NETWORK_CLASS_3_G = 2
        const val NETWORK_CLASS_4_G = 3

        /**
         * getNetworkClass compares these subtype codes against NetworkInfo.subtype. 16 has no
         * constant, so a subtype of 16 is classed as unknown.
         */
        const val NETWORK_TYPE_GPRS = 1
        const val NETWORK_TYPE_EDGE = 2
        const val NETWORK_TYPE_UMTS = 3
        const val NETWORK_TYPE_CDMA = 4
        const val NETWORK_TYPE_EVDO_0 = 5
        const val NETWORK_TYPE_EVDO_A = 6
        const val NETWORK_TYPE_1xRTT = 7
        const val NETWORK_TYPE_HSDPA = 8
        const val NETWORK_TYPE_HSUPA = 9
        const val NETWORK_TYPE_HSPA = 10
        const val NETWORK_TYPE_IDEN = 11
        const val NETWORK_TYPE_EVDO_B = 12
        const val NETWORK_TYPE_LTE = 13
        const val NETWORK_TYPE_EHRPD = 14
        const val NETWORK_TYPE_HSPAP = 15
        const val NETWORK_TYPE_SCDMA = 17
        const val NETWOR_TYPE_TDS_HSDPA = 18

        /**
         * Result codes of getNetworkType. -1 comes back only when querying the ConnectivityManager
         * throws. Connected means an active connection that is neither the Wi-Fi nor the mobile
         * network.
         */
        const val IHNetworkStatusUnKnow = -1
        const val IHNetworkStatusNotReachable = 0
        const val IHNetworkStatusViaWWan = 1
        const val IHNetworkStatusViaWiFi = 2
        const val IHNetworkStatusConnected = 3

        /**
         * True only when an active network exists and reports itself connected; a missing active
         * network gives false rather than an exception.
         */
        val isConnected: Boolean
            get() {
                val info = activeNetworkInfo
                return info?.isConnected ?: false
            }

        /**
         * 获取活动网络信息
         * @return NetworkInfo
         */
        private val activeNetworkInfo: NetworkInfo?
            @SuppressLint("MissingPermission")
            get() {
                // Takes the application context from UtilsModule, so this getter needs no caller
                // Context but depends on UtilsModule returning an app.
                val manager = UtilsModule.getApp()
                    .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                return manager.activeNetworkInfo
            }

        fun getNetworkType(
            context: Context
        ): Int {
            val cm = context.getSystemService(
                Context.CONNECTIVITY_SERVICE
            ) as ConnectivityManager
            var netType = -1
            try {
                // 获取当前的网络状态：0 无网络，1 移动网络，2 WIFI网络，3 其他已连接网络
                val networkInfo = cm.activeNetworkInfo
                // Wi-Fi is tested before mobile, so when both report connected the result is
                // IHNetworkStatusViaWiFi (2). An active connection matching neither type yields
                // IHNetworkStatusConnected (3).
                netType = if (networkInfo != null && networkInfo.isConnected) {
                    val wifiNetworkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
                    val mobileNetworkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
                    if (wifiNetworkInfo != null && wifiNetworkInfo.isConnected) {
                        IHNetworkStatusViaWiFi
                    } else if (mobileNetworkInfo != null && mobileNetworkInfo.isConnected) {
                        IHNetworkStatusViaWWan
                    } else {
                        IHNetworkStatusConnected
                    }
                } else {
                    IHNetworkStatusNotReachable
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return netType
        }
        /**
         * 获取运营商信息
         * @param context
         * @return 返回运营商以及网络类型
         */
        fun getOperatorInfo(context: Context): String {
            val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            val imsi = tm.simOperator
            var operator = ""
            // The SIM operator code picks the base label. The first two codes match as prefixes
            // and the other two only as the whole string. Anything else, including an empty code,
            // becomes 未知.
            if (imsi.startsWith("46000") || imsi.startsWith("46002")) {
                //中国移动
                operator = "中国移动"
            } else if (imsi == "46001") {
                //中国联通
                operator = "中国联通"
            } else if (imsi == "46003") {
                //中国电信
                operator = "中国电信"
            } else {
                //未知
                operator = "未知"
            }
            val connectivityManager = context
                .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // Only the mobile network's info is read, even while Wi-Fi is active, so the APN and
            // subtype below always describe the cellular link.
            @SuppressLint("MissingPermission")
            val activeNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
            val sb = StringBuilder()
            sb.append(operator)
            // Without mobile NetworkInfo or an APN name, the result is just the operator label.
            if (activeNetInfo != null && activeNetInfo.extraInfo != null) {
                sb.append("运营商类型：")
                if (activeNetInfo.extraInfo == APN_CMWAP || activeNetInfo.extraInfo == APN_CMNET) {
                    sb.append("移动")
                } else if (activeNetInfo.extraInfo == APN_UNIWAP || activeNetInfo.extraInfo == APN_UNINET
                    || activeNetInfo.extraInfo == APN_UNI3gWAP || activeNetInfo.extraInfo == APN_UNI3gNET
                ) {
                    sb.append("联通")
                } else if (activeNetInfo.extraInfo == APN_CTWAP || activeNetInfo.extraInfo == APN_CTNET
                    || activeNetInfo.extraInfo == APN_CTLTE
                ) {
                    sb.append("电信")
                } else {
                    // An unrecognised APN repeats the operator label after 运营商类型：.
                    sb.append(operator)
                }
                // The suffix is chosen by substring, so 3gwap gives -Wap, while ctlte, which holds
                // neither 'wap' nor 'net', gives -Unkown.
                if (activeNetInfo.extraInfo.contains("wap")) {
                    sb.append("-Wap")
                } else if (activeNetInfo.extraInfo.contains("net")) {
                    sb.append("-Net")
                } else {
                    sb.append("-Unkown")
                }
                sb.append("\n网络类型：")
                // For example, SIM code 46000, APN cmnet and subtype 13 give 中国移动运营商类型：移动-Net, a
                // newline, 网络类型：4G and a trailing newline. getNetworkClass only returns values
                // handled here, so this line is always written when the block runs.
                when (getNetworkClass(activeNetInfo.subtype)) {
                    NETWORK_CLASS_UNKNOWN -> sb.append("未知\n")
                    NETWORK_CLASS_2_G -> sb.append("2G\n")
                    NETWORK_CLASS_3_G -> sb.append("3G\n")
                    NETWORK_CLASS_4_G -> sb.append("4G\n")
                }
            }
            return sb.toString()
        }


        /**
         * 获取ip地址
         */
        fun getIp(isV4: Boolean): String? {
            // Walks every interface and address in enumeration order and returns the first
            // non-loopback address of the requested family, so with several interfaces up the
            // result depends on that order. An address counts as IPv4 when its text has no colon.
            try {
                val en = NetworkInterface
                    .getNetworkInterfaces()
                while (en.hasMoreElements()) {
                    val networkInterface = en.nextElement()
                    val enAddress = networkInterface
                        .inetAddresses
                    while (enAddress.hasMoreElements()) {
                        val inetAddress = enAddress.nextElement()
                        if (!inetAddress.isLoopbackAddress) {
                            val hostAddress = inetAddress.hostAddress
                            val isIPv4 = hostAddress.indexOf(':') < 0
                            if (isV4) {
                                if (isIPv4) {
                                    return hostAddress
                                }
                            } else {
                                if (!isIPv4) {
                                    // IPv6 results drop the zone suffix after '%' and are
                                    // upper-cased, e.g. fe80::1a2b%wlan0 becomes FE80::1A2B.
                                    val index = hostAddress.indexOf('%')
                                    return if (index < 0) {
                                        hostAddress.uppercase()
                                    } else {
                                        hostAddress.substring(
                                            0, index
                                        ).uppercase()
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (ignored: Exception) {
            }
            // Reached when no address matches or when enumeration throws; callers get an empty
            // string in both cases.
            return ""
        }

        /**
         * 获取本地DNS
         */
        fun getLocalDNS(): String? {
            var dns: String? = null
            var `is`: Process? = null
            var reader: BufferedReader? = null
            try {
                // Reads the net.dns1 system property through a getprop child process. Only the
                // first output line is kept, and an IOException leaves the result null.
                `is` = Runtime.getRuntime().exec("getprop net.dns1")
                reader = BufferedReader(InputStreamReader(`is`!!.inputStream))
                dns = reader.readLine()
            } catch (ignored: IOException) {
            } finally {
                // Runs whether or not reading succeeded: the reader is closed first, then the
                // child process is destroyed.
                try {
                    reader?.close()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                `is`?.destroy()
            }
            return dns
        }

        /**
         * 判断当前是否使用了VPN
         *
         * @param context context
         * @return 是否是VPN
         */
        fun isVpnUsed(context: Context): Boolean {
            try {
                // From API 23 the active network's transport flags decide; a missing network or
                // capabilities object gives false.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                    val activeNetwork = cm.activeNetwork
                    val caps = cm.getNetworkCapabilities(activeNetwork)
                    return caps?.hasTransport(
                        NetworkCapabilities.TRANSPORT_VPN
                    ) == true
                }
                // Older releases scan the network interfaces instead: the first interface that is
                // up and named tun0 or ppp0 returns true.
                val niList = NetworkInterface.getNetworkInterfaces()
                if (niList != null) {
                    for (intf in Collections.list(niList)) {
                        if (!intf.isUp || "tun0" != intf.name && "ppp0" != intf.name) {
                            continue
                        }
                        return true
                    }
                }
            } catch (e: SocketException) {
                e.printStackTrace()
            }
            return false
        }

        /**
         * 判断当前wifi是否使用了代理
         */
        fun hasWifiProxy(context: Context?): Boolean {
            val proxyHost = System.getProperty("http.proxyHost")
            val proxyPort = System.getProperty("http.proxyPort")
            var port = -1
            if (!TextUtils.isEmpty(proxyPort)) {
                port = Integer.parseInt(proxyPort!!)
            }
            return !TextUtils.isEmpty(proxyHost) && port != -1
        }
        /**
         * Callback for getNetOutIp. finish is invoked on the worker thread, not the caller's, with
         * null when no IP was read.
         */
        interface IHNetOutIpListener {
            fun finish(ip: String?)
        }

        /**
         * 获取外网ip
         */
        fun getNetOutIp(ihNetOutIpListener: IHNetOutIpListener) {
            // Each call starts its own thread, and the listener runs there, so UI work inside
            // finish has to be posted to the main thread.
            Thread {
                var ip: String? = null
                var connection: HttpURLConnection? = null
                try {
                    val api = "http://pv.sohu.com/cityjson?ie=utf-8"
                    val url = URL(ZenriTecServerSetting.rewrite(api))
                    val conn = url.openConnection() as HttpURLConnection
                    connection = conn
                    // finish is called after a 200 response, whether or not JSON parsing
                    // succeeded, with null after any other status, and after any exception.
                    if (conn.responseCode == HttpURLConnection.HTTP_OK) {
                        val `is` = conn.inputStream
                        val bis = BufferedReader(
                            InputStreamReader(`is`, "utf-8")
                        )
                        var line: String?
                        val buffer = StringBuilder()
                        while ((bis.readLine().also { line = it }) != null) {
                            buffer.append(line + "\n")
                        }
                        `is`.close()
                        // The body is not treated as pure JSON: the text from the first '{'
                        // through the first '}' is cut out and parsed. Its cip field becomes the
                        // IP, and optString yields an empty string when that key is absent.
                        val start = buffer.indexOf("{")
                        val end = buffer.indexOf("}")
                        val json = buffer.substring(start, end + 1)
                        val jsonObject: JSONObject
                        try {
                            jsonObject = JSONObject(json)
                            ip = jsonObject.optString("cip")
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                        ihNetOutIpListener.finish(ip)
                    } else {
                        ihNetOutIpListener.finish(ip)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    ihNetOutIpListener.finish(ip)
                } finally {
                    connection?.disconnect()
                }
            }.start()
        }

        /**
         * 获取网关
         */
        fun getGateway(context: Context): String? {
            // Reads the gateway from the Wi-Fi DHCP info, so the value reflects only the Wi-Fi
            // lease.
            val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            val dhcpInfo = wifiManager.dhcpInfo
            return intToIp(dhcpInfo.gateway)
        }

        /**
         * Formats the int low byte first, the way DhcpInfo stores addresses, so 0x0101A8C0 gives
         * 192.168.1.1. Masking each shifted value with 0xFF keeps every part in 0..255, even for
         * negative ints.
         */
        private fun intToIp(ip: Int): String? {
            return ((ip and 0xFF).toString() + "." +
                    (ip shr 8 and 0xFF) + "." +
                    (ip shr 16 and 0xFF) + "." +
                    (ip shr 24 and 0xFF))
        }

        /**
         * Copies the five fields of the network-layer failure into the SDK's FailMessage. A null
         * input yields a FailMessage with default values instead of null.
         */
        fun failMessageTransfer(humanFailMessage: ZenriTecFailMessage?): FailMessage {
            val failMessage = FailMessage()
            if (humanFailMessage == null) return failMessage
            failMessage.code = humanFailMessage.code
            failMessage.message = humanFailMessage.message
            failMessage.result = humanFailMessage.result
            failMessage.url = humanFailMessage.url
            failMessage.exceptionSource = humanFailMessage.exceptionSource
            return failMessage
        }

        fun isNetworkAvailable(): Boolean {
            try {
                val connectivityManager =
                    UtilsModule.getApp().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

                // On API 23 and above, availability means the active network has both the internet
                // capability and validation. Below that, only NetworkInfo.isConnected is checked.
                // Any exception returns false.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    val activeNetwork = connectivityManager.activeNetwork

                    // 检查网络是否被连接上
                    if (activeNetwork != null ) {
                        val networkCapabilities =
                            connectivityManager.getNetworkCapabilities(activeNetwork)

                        // 判断网络是否可以访问互联网并已通过验证
                        val networkInfo = networkCapabilities ?: return false
                        return networkInfo.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
                                networkInfo.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
                    } else {
                        return false
                    }
                } else {
                    val networkInfo = connectivityManager.activeNetworkInfo ?: return false
                    return networkInfo.isConnected
                }
            } catch (e: Exception) {
                return false
            }

        }

        /**
         * Buckets a subtype into 2G, 3G or 4G: 13 gives NETWORK_CLASS_4_G (3), 8 gives
         * NETWORK_CLASS_3_G (2), and 0 or any unlisted code gives NETWORK_CLASS_UNKNOWN.
         */
        fun getNetworkClass(
            networkType: Int
        ): Int {
            return when (networkType) {
                NETWORK_TYPE_IDEN, NETWORK_TYPE_GPRS, NETWORK_TYPE_EDGE, NETWORK_TYPE_CDMA, NETWORK_TYPE_1xRTT -> NETWORK_CLASS_2_G
                NETWORK_TYPE_UMTS, NETWORK_TYPE_EVDO_0, NETWORK_TYPE_EVDO_A, NETWORK_TYPE_HSDPA, NETWORK_TYPE_HSUPA, NETWORK_TYPE_HSPA, NETWORK_TYPE_EVDO_B, NETWORK_TYPE_EHRPD, NETWORK_TYPE_HSPAP, NETWOR_TYPE_TDS_HSDPA, NETWORK_TYPE_SCDMA -> NETWORK_CLASS_3_G
                NETWORK_TYPE_LTE -> NETWORK_CLASS_4_G
                else -> NETWORK_CLASS_UNKNOWN
            }
        }


    }

}
