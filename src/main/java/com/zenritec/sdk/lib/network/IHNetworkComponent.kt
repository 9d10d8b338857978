/*
 * Implements the public network API as a lazily created singleton. It switches a global
 * request-frequency strategy on or off, sends text HTTP fetches through the shared net client,
 * runs downloads that skip duplicates on a background thread, resolves host names through the
 * system resolver or dnsjava, and checks RSA signatures carried inside JSON responses. Each fetch
 * first stores or clears a per-URL strategy option in RequestSingleton, so a later fetch without
 * an option removes the earlier one. Downloads and asynchronous lookups work off the main thread
 * and call back on the main thread. The dnsjava default resolver is installed on the first lookup
 * that needs it.
 */
package com.zenritec.sdk.lib.network

import android.net.Uri
import android.text.TextUtils
import com.zenritec.sdk.lib.environment.NS_PUBLICK_KEY
import com.zenritec.sdk.lib.model.FailMessage
import com.zenritec.sdk.lib.network.api.IHHttpRequestMethod
import com.zenritec.sdk.lib.network.api.IHRequestType
import com.zenritec.sdk.lib.network.callback.IHDNSLookupCallback
import com.zenritec.sdk.lib.network.callback.IHDownloadFileCallback
import com.zenritec.sdk.lib.network.callback.IHNetworkFetchCallback
import com.zenritec.sdk.lib.network.callback.IHPublicNetApi
import com.zenritec.sdk.lib.network.core.bean.ZenriTecFailMessage
import com.zenritec.sdk.lib.network.core.callback.ZenriTecResponseCallback
import com.zenritec.sdk.lib.network.core.strategy.RequestSingleton
import com.zenritec.sdk.lib.network.core.strategy.RequestStrategyOption
import com.zenritec.sdk.lib.network.core.ZenriTecServerSetting
import com.zenritec.sdk.lib.network.utils.SynDownloadUtils
import com.zenritec.sdk.lib.utils.CollectionUtils
import com.zenritec.sdk.lib.utils.IHDataConvertUtils
import com.zenritec.sdk.lib.utils.IHThreadUtils
import com.zenritec.sdk.lib.utils.L
import com.zenritec.sdk.lib.utils.NetworkChangeUtils
import com.zenritec.sdk.lib.utils.PicCacheUtil
import com.zenritec.sdk.lib.utils.StringEncrypt
import com.zenritec.sdk.lib.utils.UtilsModule
import com.zenritec.sdk.lib.utils.net.IHNSLookup
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.net.InetAddress
import java.util.Collections
import java.util.HashMap
import java.util.TreeMap
import okhttp3.Dns
import org.xbill.DNS.Address
import org.xbill.DNS.ExtendedResolver
import org.xbill.DNS.Lookup
import org.xbill.DNS.Resolver
import org.xbill.DNS.SimpleResolver

class IHNetworkComponent : IHPublicNetApi {

    /**
     * Holds url+path keys of downloads in progress, so the same file is not fetched twice into the
     * same folder at once. The list is synchronized because it is touched from the caller's thread
     * and from the download thread.
     */
    private val mDownloadResCache = Collections.synchronizedList(ArrayList<String>())
    /**
     * Set by dnsInit so the dnsjava default resolver is replaced only once.
     */
    private var mInitialized = false

    /**
     * Turns the strategy on with a default-built global option. The overload below takes the
     * caller's option instead.
     */
    override fun enableHttpFrequencyStrategy() {
        RequestSingleton.REQUEST_STRATEGY_OPEN.set(true)
        RequestSingleton.GLOBAL_REQUEST_STRATEGY_OPTION = RequestStrategyOption.Builder().build()
    }

    override fun enableHttpFrequencyStrategy(option: RequestStrategyOption) {
        RequestSingleton.REQUEST_STRATEGY_OPEN.set(true)
        RequestSingleton.GLOBAL_REQUEST_STRATEGY_OPTION = option
    }

    override fun disableHttpFrequencyStrategy() {
        RequestSingleton.REQUEST_STRATEGY_OPEN.set(false)
    }

    /**
     * Delegates with a null option, which makes requestFetchApi drop any option stored earlier for
     * this URL.
     */
    override fun fetchAPIWithURL(
        url: String?,
        signParam: MutableMap<String, String>?,
        normalParam: MutableMap<String, String>?,
        method: String?,
        callback: IHNetworkFetchCallback?
    ) {
        fetchAPIWithURL(url!!, signParam, normalParam, method, null, callback)
    }

    override fun fetchAPIWithURL(
        url: String?,
        signParam: MutableMap<String, String>?,
        normalParam: MutableMap<String, String>?,
        method: String?,
        option: RequestStrategyOption?,
        callback: IHNetworkFetchCallback?
    ) {
        // An empty URL or a missing callback ends the call silently, and no failure is reported.
        if (TextUtils.isEmpty(url) || callback == null) {
            return
        }
        requestFetchApi(url!!, signParam, normalParam, method, option, callback)
    }

    private fun requestFetchApi(
        url: String,
        signParam: MutableMap<String, String>?,
        normalParam: MutableMap<String, String>?,
        method: String?,
        option: RequestStrategyOption?,
        callback: IHNetworkFetchCallback?
    ) {
        // A null option removes any option stored for this URL. A non-null one replaces it, keyed
        // by the exact URL string.
        if (option == null) {
            // 如果option为空，找找当前key值的，移除??
            if (RequestSingleton.SINGLE_REQUEST_STRATEGY_OPTIONS.containsKey(url)) {
                RequestSingleton.SINGLE_REQUEST_STRATEGY_OPTIONS.remove(url)
            }
        } else {
            RequestSingleton.SINGLE_REQUEST_STRATEGY_OPTIONS[url] = option
        }
        // Only a case-insensitive "post" selects POST. Null, empty or any other verb, such as
        // "PUT", falls back to GET.
        val httpMethod: IHHttpRequestMethod = if (!TextUtils.isEmpty(method) && "post".equals(method, ignoreCase = true)) {
            IHHttpRequestMethod.POST
        } else {
            IHHttpRequestMethod.GET
        }
        val headers: MutableMap<String, String> = HashMap()
        val userAgent = NetworkChangeUtils.getInstance().userAgent
        headers["User-Agent"] = userAgent
        // Failures are copied field by field into FailMessage, so callers receive the SDK model
        // and not the core failure type.
        ZenriTecNetClient.sendHttpRequest(httpMethod, IHRequestType.TEXT, headers, false, url, signParam, normalParam, object :
            ZenriTecResponseCallback<String> {
            override fun onSuccess(data: String?) {
                callback?.onSuccess(data)
            }

            override fun onFail(failMessage: ZenriTecFailMessage) {
                if (callback != null) {
                    val message = FailMessage()
                    message.code = failMessage.code
                    message.message = failMessage.message
                    callback.onFailure(message)
                }
            }
        })
    }

    override fun downloadFile(url: String?, path: String?, callback: IHDownloadFileCallback?) {
        if (TextUtils.isEmpty(url)){
            return
        }

        // Without a path the file lands in the app's internal files directory.
        var filePath: String? = UtilsModule.getApp().applicationContext.filesDir.absolutePath
        if (!TextUtils.isEmpty(path)) {
            filePath = path
        }

        if (mDownloadResCache.contains(url + filePath)) {
            return
        }
        mDownloadResCache.add(url + filePath)

        val fileName = url!!.substring(url.lastIndexOf('/') + 1)
        // Download and save run on IHThreadUtils' singleton worker, away from the caller's thread.
        // Only the result is posted to the main thread.
        IHThreadUtils.executeInSingletonThread {
            val data = SynDownloadUtils.executeDownload(url)
            val fileUrl = PicCacheUtil.saveFile(filePath, fileName, data)
            IHThreadUtils.executeInMainThread {
                // An empty path returned by saveFile is the only failure signal checked here.
                if (TextUtils.isEmpty(fileUrl)){
                    callback?.downloadFinish(false,"" ,"download exception")
                }else{
                    callback?.downloadFinish(true, fileUrl, "success")
                }
            }

            // The key is freed on the worker right after the callback is posted, so a new request
            // for the same pair is accepted from then on. Once more than 1000 keys pile up, they
            // are all cleared.
            mDownloadResCache.remove(url + filePath)
            if (mDownloadResCache.size > 1000) {
                mDownloadResCache.clear()
            }
        }
    }

    /**
     * Behaves exactly like downloadFile.
     */
    override fun downloadResource(url: String?, path: String?, callback: IHDownloadFileCallback?) {
        downloadFile(url, path, callback)
    }

    /**
     * A type of 1 uses only the system resolver and 2 uses only dnsjava. Any other value tries the
     * system resolver first and falls back to dnsjava when no first address comes back.
     */
    override fun lookupURL(url: String?, type: Int, callback: IHDNSLookupCallback?) {
        if (TextUtils.isEmpty(url)) {
            callback?.completion(null, type)
            return
        }
        try {
            val uri = Uri.parse(url)
            // A string without a host, such as "abc", ends here with a null result.
            if (TextUtils.isEmpty(uri.host)) {
                callback?.completion(null, type)
                return
            }
            // Resolution runs on the io scheduler and the callback on the main thread. An
            // exception thrown while resolving reaches the error handler, which reports null.
            Observable.create(ObservableOnSubscribe<IHNSLookup> { emitter ->
                val time = System.currentTimeMillis()
                var ack: List<InetAddress?>
                if (type == 1) {
                    ack = Dns.SYSTEM.lookup(uri.host)
                } else if (type == 2) {
                    dnsInit()
                    ack = listOf(Address.getByName(uri.host))
                } else {
                    ack = Dns.SYSTEM.lookup(uri.host)
                    if (CollectionUtils.isEmpty(ack) || ack[0] == null) {
                        dnsInit()
                        ack = listOf(Address.getByName(uri.host))
                    }
                }
                // The cost covers only resolution, including both attempts when the fallback runs.
                val cost = System.currentTimeMillis() - time
                if (CollectionUtils.isEmpty(ack) || ack[0] == null) {
                    // When no address is found, an empty IHNSLookup is emitted instead of null, so
                    // the callback gets an object with no ip.
                    emitter.onNext(IHNSLookup())
                    emitter.onComplete()
                } else {
                    val dnsInfo = IHNSLookup()
                    // Only the first resolved address is reported.
                    dnsInfo.ip = ack[0]!!.hostAddress
                    dnsInfo.lookupTime = cost
                    emitter.onNext(dnsInfo)
                    emitter.onComplete()
                }
            }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ lookup -> callback?.completion(lookup, type) }, { e ->
                    callback?.completion(null, type)
                    L.v("zenritec_net", "lookup error:$e")
                })
        } catch (e: Exception) {
            callback?.completion(null, type)
            L.v("zenritec_net", "lookup error:$e")
        }
    }

    /**
     * Blocking form of the lookup above, with the same type rules, running on the calling thread.
     * It returns null for an empty URL, a missing host, no address or any exception inside the
     * try.
     */
    override fun lookupURL(url: String?, type: Int): IHNSLookup? {
        if (TextUtils.isEmpty(url)) {
            return null
        }
        val uri = Uri.parse(url)
        if (TextUtils.isEmpty(uri.host)) {
            return null
        }
        try {
            val time = System.currentTimeMillis()
            var ack: List<InetAddress?>
            if (type == 1) {
                ack = Dns.SYSTEM.lookup(uri.host)
            } else if (type == 2) {
                dnsInit()
                ack = listOf(Address.getByName(uri.host))
            } else {
                ack = Dns.SYSTEM.lookup(uri.host)
                if (CollectionUtils.isEmpty(ack) || ack[0] == null) {
                    dnsInit()
                    ack = listOf(Address.getByName(uri.host))
                }
            }
            val cost = System.currentTimeMillis() - time
            if (CollectionUtils.isEmpty(ack) || ack[0] == null) {
                return null
            } else {
                val dnsInfo = IHNSLookup()
                dnsInfo.ip = ack[0]!!.hostAddress
                dnsInfo.lookupTime = cost
                return dnsInfo
            }
        } catch (e: Exception) {
            return null
        }
    }

    /**
     * Makes dnsjava's default resolver an ExtendedResolver wrapping one SimpleResolver, whose
     * address comes from ZenriTecServerSetting.host. The flag is set before the attempt, so a
     * failed setup is not retried.
     */
    private fun dnsInit() {
        if (mInitialized) {
            return
        }
        mInitialized = true

        try {
            val resolver = SimpleResolver(ZenriTecServerSetting.host("114.114.114.114"))
            val extendedResolver = ExtendedResolver(arrayOf<Resolver>(resolver))
            Lookup.setDefaultResolver(extendedResolver)
        } catch (e: Exception) {
            //Ignored
        }
    }

    /**
     * Accepts a response only when result carries a signed key list that names the URL's last path
     * segment, plus a second signature over the values that list points to. Input that isn't JSON
     * fails, a missing result or an empty result map passes, and a result that isn't a map fails.
     */
    override fun verifyResponseString(responseStr: String?, url: String?): Boolean {
        val resultHashMap = IHDataConvertUtils.jsonToMap(responseStr) ?: return false
        val result = resultHashMap["result"] ?: return true
        if (result is Map<*, *>) {
            if (result.size == 0) {
                return true
            }
        } else {
            return false
        }
        val verify = result["_s"]
        if (verify !is Map<*, *>) {
            return false
        }
        // sk is checked as the signature of the key list kl, and sf as the signature of the string
        // built from the values kl names.
        val sk = verify["sk"] as String?
        val kl = verify["kl"] as String?
        val sf = verify["sf"] as String?
        if (TextUtils.isEmpty(kl) || TextUtils.isEmpty(sk)) {
            return false
        }
        val verifyKey = StringEncrypt.ih_verifySHA256WithRSA(kl, sk, NS_PUBLICK_KEY.PUBLIC_KEY)
        if (!verifyKey) {
            return false
        }
        // A kl of "getUser,name,items.0.id" must match a URL such as ".../api/getUser?x=1", whose
        // last segment is "getUser". The entries after the first are dotted paths into result.
        val keyList = kl!!.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        val urlPath = Uri.parse(url).lastPathSegment
        if (keyList.isEmpty() || TextUtils.isEmpty(urlPath) || urlPath != keyList[0]) {
            return false
        }
        // 按照键值的字符排序
        val paramsTreeMap = TreeMap<String, Any>()
        // Each path is walked from result. A numeric part indexes a list when it is in range,
        // otherwise a map is looked up with the part as a string key. When the current value is
        // neither, the walk stops and keeps that value. A null outcome is stored as an empty
        // string.
        for (i in 1 until keyList.size) {
            val keyPath = keyList[i]
            val keyPathParts = keyPath.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            var resultTemp: Any? = result
            for (k in keyPathParts) {
                if (isIntegerValue(k) && resultTemp is MutableList<*> && resultTemp.size > k.toInt()) {
                    resultTemp = resultTemp[k.toInt()]
                } else if (resultTemp !is Map<*, *>) {
                    break
                } else {
                    resultTemp = resultTemp[k]
                }
            }
            val value = resultTemp ?: ""
            paramsTreeMap[keyPath] = value
        }
        val sb = StringBuilder()
        var i = 0
        // TreeMap orders keys by string comparison, so the paths "b" and "a.c" give "a.c=..&b=..".
        // Values go in through toString, so nested maps and lists are signed in their toString
        // form.
        for (key in paramsTreeMap.keys) {
            val value = paramsTreeMap[key]
            if (i++ == 0) {
                sb.append(key)
                sb.append("=")
                sb.append(value?.toString() ?: "")
            } else {
                sb.append("&")
                sb.append(key)
                sb.append("=")
                sb.append(value?.toString() ?: "")
            }
        }
        // The response is rejected when sf does not verify against this joined string.
        return StringEncrypt.ih_verifySHA256WithRSA(sb.toString(), sf, NS_PUBLICK_KEY.PUBLIC_KEY)
    }


    /**
     * Accepts any string that toInt parses, including one with a leading sign. Digits beyond the
     * Int range count as non-integer.
     */
    private fun isIntegerValue(i: String): Boolean {
        return try {
            i.toInt()
            true
        } catch (e: Exception) {
            false
        }
    }

    companion object {

        /**
         * Volatile, so the double-checked locking in getInstance sees a fully published instance.
         */
        @Volatile
        private var instance: IHPublicNetApi? = null

        @JvmStatic
        fun getInstance(): IHPublicNetApi {
            // The lock is taken only while no instance exists. The second check inside it keeps
            // two threads from each creating one.
            return instance ?: synchronized(IHNetworkComponent::class.java) {
                return instance ?: IHNetworkComponent().apply {
                    instance = this
                }
            }
        }
    }
}
