/*
 * Keeps one network client per module name, each wrapping an OkHttpClient with a fixed interceptor
 * chain and a set of Retrofit instances keyed by base URL. Callers must call init for a module
 * before getInstance, or getInstance throws. apiService picks or builds a Retrofit for a service
 * interface and reads its method annotations once into a shared map keyed by full endpoint URL.
 * Interceptors that were handed this client later look up those per-endpoint options through
 * getExtraBean. Static helpers cover unwrapped requests, a plain OkHttpClient and signed URL
 * building.
 */
package com.zenritec.sdk.lib.network

import android.net.Uri
import android.os.Build

import com.zenritec.sdk.lib.network.api.IHHttpRequestMethod
import com.zenritec.sdk.lib.network.api.IHRequestType
import com.zenritec.sdk.lib.network.core.HttpSignTools
import com.zenritec.sdk.lib.network.core.ZenriTecHostAdapter
import com.zenritec.sdk.lib.network.core.ZenriTecServerSetting
import com.zenritec.sdk.lib.network.core.anotation.ZenriTecHost
import com.zenritec.sdk.lib.network.core.anotation.ZenriTecNDSRetry
import com.zenritec.sdk.lib.network.core.anotation.ZenriTecRequestOption
import com.zenritec.sdk.lib.network.core.anotation.ZenriTecRetryCount
import com.zenritec.sdk.lib.network.core.anotation.ZenriTecUnSignParams
import com.zenritec.sdk.lib.network.core.app.request.IHBaseAppRequest
import com.zenritec.sdk.lib.network.core.app.request.IHJsonRequest
import com.zenritec.sdk.lib.network.core.app.request.IHTextRequest
import com.zenritec.sdk.lib.network.core.bean.ZenriTecNetExtraBean
import com.zenritec.sdk.lib.network.core.callback.ZenriTecResponseCallback
import com.zenritec.sdk.lib.network.core.factory.NullOnEmptyConverterFactory
import com.zenritec.sdk.lib.network.core.factory.RawConverterFactory
import com.zenritec.sdk.lib.network.core.interceptor.IExtraParam
import com.zenritec.sdk.lib.network.core.interceptor.ZenriTecDNSRetryInterceptor
import com.zenritec.sdk.lib.network.core.interceptor.ZenriTecHeadersInterceptor
import com.zenritec.sdk.lib.network.core.interceptor.ZenriTecRetryCountInterceptor
import com.zenritec.sdk.lib.network.core.interceptor.ISignRule
import com.zenritec.sdk.lib.network.core.strategy.ZenriTecRequestStrategyInterceptor
import com.zenritec.sdk.lib.network.dns.ZenriTecDns
import com.zenritec.sdk.lib.network.manager.ZenriTecNetClientSSLManager
import com.zenritec.sdk.lib.network.utils.IHHttpUtils
import com.zenritec.sdk.lib.utils.IHCoreConfig
import com.zenritec.sdk.lib.utils.IHURLCoder

import java.util.Locale
import java.util.TreeMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

import okhttp3.ConnectionPool
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.POST

class ZenriTecNetClient private constructor(debug: Boolean, baseUrl: String, timeout: Int,
                                          interceptors: List<Interceptor>?) {
    companion object {
        const val TAG = "ZenriTecNetClient"

        const val SDK_NET_CLIENT_DEFAULT = "sdk_net_client_default"
        const val SDK_NET_CLIENT_CUSTOM_PARAM_DEFAULT = "sdk_net_client_custom_param_default"
        const val SDK_NET_APP_CLIENT_DEFAULT = "sdk_net_app_client_default"

        /**
         *  二次封装，便于api的统一管理
         *  多模块支持
         */
        private val mClientMap: MutableMap<String, ZenriTecNetClient> = LinkedHashMap()

        @JvmStatic
        @Synchronized
        fun init(moduleName:String, debug: Boolean = false, baseUrl: String = "", timeout: Int = 0,
                 interceptors: List<Interceptor>? = null): ZenriTecNetClient {
            // The first init for a module wins: later calls with other arguments return the
            // existing client unchanged. An empty baseUrl falls back to a built-in default.
            if (mClientMap[moduleName] == null) {
                mClientMap[moduleName] = ZenriTecNetClient(debug, if (baseUrl.isEmpty()) "https://api.netclient.example" else baseUrl,
                    timeout, interceptors)
            }
            return mClientMap[moduleName]!!
        }

        @JvmStatic
        @JvmOverloads
        @Synchronized
        fun init(moduleName: String, debug: Boolean = false, baseUrl: String = "", interceptors:List<Interceptor>? = null): ZenriTecNetClient {
            // Delegates with a timeout of 0, so the client ends up with the base 30-second
            // timeouts.
            return init(moduleName, debug, baseUrl, 0, interceptors)
        }

        @JvmStatic
        @JvmOverloads
        @Synchronized
        fun init(
            debug: Boolean,
            baseUrl: String,
            interceptors: List<Interceptor>? = null
        ) {
            // Registers under SDK_NET_CLIENT_DEFAULT, which is the module getInstance uses when
            // given null or an empty name. The created client is not returned.
            init(SDK_NET_CLIENT_DEFAULT, debug, baseUrl, interceptors)
        }

        @JvmStatic
        @JvmOverloads
        @Synchronized
        fun getInstance(moduleName:String? = SDK_NET_CLIENT_DEFAULT): ZenriTecNetClient{
            // A null or empty name maps to the default module. The error message still shows the
            // name as it was passed, for example "null".
            val m = if(moduleName.isNullOrEmpty()) SDK_NET_CLIENT_DEFAULT else moduleName
            if (mClientMap[m] == null || !mClientMap[m]!!.initialized) {
                throw RuntimeException("net client of $moduleName is null, please init first!")
            }
            return mClientMap[m]!!
        }


        /**
         * Built lazily on first use and shared by all callers. It has no interceptors, signing or
         * logging, and uses fixed 10/15/20-second connect/read/write timeouts.
         */
        private val mPureOkHttpClient by lazy {
            return@lazy OkHttpClient.Builder()
                .dns(ZenriTecDns())
                .connectionPool(ConnectionPool(5, 3, TimeUnit.MINUTES))
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .addInterceptor(ZenriTecServerSetting)
                .build()
        }

        /** 针对与未封装的http请求，可使用该对象进行网络请求 */
        @JvmStatic
        @Synchronized
        fun getPureOkHttpClient() : OkHttpClient {
            return mPureOkHttpClient
        }


        @JvmStatic
        @JvmOverloads
        fun sendHttpRequest(method: IHHttpRequestMethod, requestType: IHRequestType = IHRequestType.TEXT,
                            headers: MutableMap<String, String>? = null, verifySeq: Boolean = false,
                            url: String?, signParams: MutableMap<String, *>? = null,
                            unSignParams: MutableMap<String, String>? = null,
                            callback: ZenriTecResponseCallback<String>? = null) {
            // A JSON request takes neither method nor unSignParams, so both are ignored for that
            // type.
            val request: IHBaseAppRequest = when(requestType) {
                IHRequestType.JSON -> {
                    IHJsonRequest(headers, url, signParams, callback, verifySeq)
                }
                IHRequestType.TEXT -> {
                    IHTextRequest(method, headers, url, signParams, unSignParams, callback, verifySeq)
                }
            }

            request.execute()
        }

        /**
         * 生成最终url
         *  @param url  不携带参数的URL
         */
        @JvmStatic
        fun generateUrl(url:String, signParams: TreeMap<String,String>?, unSignParams: TreeMap<String, String>?, appCall:Boolean) : String {
            // Precondition: url must not be empty, because the last character is read before any
            // length check.
            var url = url
            if ('?' != url[url.length - 1]) {
                url = "$url?"
            }
            val signMaps = signParams
            if (signMaps != null && !signMaps.isEmpty()) {
                // The sign is computed over the same signMaps that was just serialized, using the
                // app key. It is URL-encoded because it is placed directly in the query.
                url += (IHHttpUtils.sortParam(true, signMaps) + "&sign="
                        + IHURLCoder.urlEncode(HttpSignTools.getSign(appCall, signMaps, IHCoreConfig.appKey)))
            }
            // The caller's unSignParams map is mutated in place. App calls have the session and
            // SDK version keys removed, while other calls get the common session, channel,
            // platform, lowercased brand and SDK version added.
            if(appCall) {
                unSignParams?.remove("sessionId")
                unSignParams?.remove("sdkversion")
            } else {
                unSignParams?.put("sessionId", IHCoreConfig.appSession)
                unSignParams?.put("app_channel", IHCoreConfig.appChannel)
                unSignParams?.put("platform", "android")
                unSignParams?.put("brand", Build.BRAND.lowercase(Locale.getDefault()))
                unSignParams?.put("sdkversion", IHCoreConfig.sdkVersionName)
            }
            // When unSignParams is null, only the signed part is appended.
            if (unSignParams != null) {
                var ext = IHHttpUtils.extParamToUri(unSignParams)
                if (ext.isNotEmpty()) {
                    url += "&$ext"
                }
            }
            if ('?' == url[url.length - 1]) {
                url = url.substring(0, url.length - 1)
            }
            return url
        }
    }



    /**
     * Keyed by base URL string. Entries are shared between apiService(service, baseUrl) and
     * host-adapter lookups, so whichever path creates a URL's Retrofit first is reused by the
     * other.
     */
    private val mRetrofitMap = ConcurrentHashMap<String, Retrofit>()
    /**
     * Service classes whose annotations are already in mExtraMap. The check is by class only, so a
     * later apiService call with another base URL adds no entries for that class.
     */
    private val mParsedHost = mutableListOf<Class<*>>()
    var debug: Boolean = debug

    var baseUrl: String = baseUrl

    var timeout: Int = timeout

    var interceptors: List<Interceptor>? = null

    /** http 请求额外参数信息  */
    private val mExtraMap = ConcurrentHashMap<String, ZenriTecNetExtraBean>()

    private var initialized = false

    /** OkHttpClient */
    private var mOkHttpClient: OkHttpClient? = null

    val httpClient: OkHttpClient?
        get() = mOkHttpClient

    private var mDefaultRetrofit: Retrofit? = null

    /**
     * Runs after the properties above are initialized. The interceptors created in getOkHttpClient
     * receive this client before the constructor finishes.
     */
    init {
        this.interceptors = interceptors
        if (!initialized) {
            initialized = true
            mOkHttpClient = getOkHttpClient(debug, timeout, interceptors)
            mDefaultRetrofit = initRetrofit(baseUrl)
        }
    }

    @Synchronized
    fun<T> apiService(service: Class<T>) : T {
        if (!initialized) {
            throw RuntimeException("ZenriTecNetClient not initialized!")
        }
        // Resolves the Retrofit from the class's ZenriTecHost annotation, or the default one, before
        // registering annotations against that Retrofit's base URL.
        val retrofit = getTargetRetrofit(service)
        //parse ...
        parseAnnotation(service, retrofit)
        return retrofit.create(service)
    }

    @Synchronized
    fun<T> apiService(service: Class<T>, baseUrl: String) : T{
        if (!initialized) {
            throw RuntimeException("ZenriTecNetClient not initialized!")
        }
        val uri = Uri.parse(baseUrl)
        var url = ""
        if (uri != null) {
            val path = uri.path.orEmpty()
            url = uri.scheme + "://" + uri.host + (if (uri.port == -1) "" else ":" + uri.port) +
                    (if (path.endsWith("/")) path else "$path/")
        }
        var retrofit = if (!mRetrofitMap.containsKey(url)) {
            // Unlike initRetrofit, this Retrofit registers only the Gson converter, without the
            // raw and null-on-empty converters.
            Retrofit.Builder()
                .baseUrl(url)
                .client(mOkHttpClient!!)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create()).build()
                .also {
            mRetrofitMap[url] = it
        } } else {
            mRetrofitMap[url]
        }!!

        //parse ...
        parseAnnotation(service, retrofit)
        return retrofit.create(service)
    }

    @Synchronized
    private fun parseAnnotation(service:Class<*>, retrofit: Retrofit) {
        if (mParsedHost.contains(service)) {
            return
        }
        val methods = service.declaredMethods
        for (method in methods) {
            var path = ""
            var params = arrayOf<String>()
            var unSign = false
            var unSionParams = false
            // Each method starts from the defaults: no retries, intercept enabled, DNS retry
            // enabled and no unsigned params. If both GET and POST are present, the one read last
            // sets the path.
            var annotations = method.annotations

            var mRetryCount = 0
            var mOption = true
            var mDnsRetry = true
            for (an in annotations) {
                when(an) {
                    is ZenriTecUnSignParams -> {
                        params = arrayOf(*an.value)
                        unSign = an.isGeneralParamsSign
                        unSionParams = an.isRemoveGeneralParams
                    }
                    is GET -> {
                        path = an.value
                    }
                    is POST -> {
                        path = an.value
                    }
                    is ZenriTecRetryCount -> {
                        mRetryCount = an.count
                    }
                    is ZenriTecNDSRetry -> {
                        mDnsRetry = an.retry
                    }
                    is ZenriTecRequestOption -> {
                        mOption = an.intercept
                    }
                    else -> {
                    }
                }
            }

            val url = if (path.startsWith('/')) {
                (retrofit.baseUrl().toString() + path.subSequence(1, path.length))
            } else {
                (retrofit.baseUrl().toString() + path)
            }

            // A later service whose method resolves to the same URL overwrites this entry.
            mExtraMap[url]  = ZenriTecNetExtraBean().apply {
                this.mRetryCount  = mRetryCount
                mUnSignParams  = params
                this.mDnsRetry  = mDnsRetry
                this.isGeneralParamsSign  = unSign
                this.isRemoveGeneralParams  = unSionParams
                intercept = mOption
            }
        }

        mParsedHost.add(service)
    }

    @Synchronized
    private fun getTargetRetrofit(service : Class<*>) : Retrofit {
        val host = service.getAnnotation(ZenriTecHost::class.java)
        if (host == null) {
            return mDefaultRetrofit!!
        } else {
            // The adapter class is instantiated through its first constructor called with no
            // arguments, on every apiService call.
            var adapter = (host.value.constructors.first().call() as ZenriTecHostAdapter)
            var url = adapter.realHost
            // An empty host from the adapter falls back to the default Retrofit rather than
            // creating a new one.
            return if (url.isEmpty()) {
                mDefaultRetrofit!!
            } else {
                var retrofit: Retrofit
                if (mRetrofitMap.containsKey(url)) {
                    retrofit = mRetrofitMap[url]!!
                } else {
                    retrofit = initRetrofit(url)
                    mRetrofitMap[url] = retrofit
                }
                retrofit
            }
        }
    }

    fun getExtraBean(request: Request) : ZenriTecNetExtraBean? {
        // Rebuilds the key that parseAnnotation stored, ignoring the query. The port is included
        // only when the URI carries one explicitly.
        var serverUrl = request.url.toUri()
        val key = if (serverUrl.port == -1) {
            serverUrl.scheme + "://" + serverUrl.host + serverUrl.path
        } else {
            serverUrl.scheme + "://" + serverUrl.host + ":" + serverUrl.port + serverUrl.path
        }
        val keyWidthSlash = if (serverUrl.port == -1) {
            serverUrl.scheme + "://" + serverUrl.host + serverUrl.path + "/"
        } else {
            serverUrl.scheme + "://" + serverUrl.host + ":" + serverUrl.port + serverUrl.path + "/"
        }
        // Tries the key without a trailing slash first, then with one, because paths that
        // parseAnnotation derived from an empty annotation value end in '/'. Returns null for URLs
        // no parsed service declared.
        val bean = if (mExtraMap[key] == null) mExtraMap[keyWidthSlash] else mExtraMap[key]
        return bean
    }


    /**
     * Requires mOkHttpClient to be set already, which the constructor does before calling this.
     * Converters are tried in the order registered, with Gson last.
     */
    private fun initRetrofit(url : String) : Retrofit {
        return Retrofit.Builder()
            .baseUrl(url)
            .client(mOkHttpClient!!)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(RawConverterFactory.create())
            .addConverterFactory(NullOnEmptyConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create()).build()
    }

    /**
     * The final interceptor order is: headers, plain custom interceptors, the sign rule, retry
     * count, DNS retry, logging when debug is on, then request strategy.
     */
    private fun getOkHttpClient(debug : Boolean, timeout : Int, interceptors: List<Interceptor>?) : OkHttpClient {
        val builder = OkHttpClient.Builder()
            .dns(ZenriTecDns())
            .connectionPool(ConnectionPool(5, 3, TimeUnit.MINUTES))
        //公参拦截
        builder.addInterceptor(ZenriTecHeadersInterceptor())

        //自定义参数拦截
        var signRuleInterceptor : Interceptor? = null
        //自定义参数拦截
        interceptors?.forEach {
            // If several ISignRule interceptors are passed, only the last one is kept and added.
            if (it is ISignRule) {
                signRuleInterceptor = it
            } else if (it is  IExtraParam) {
                // An IExtraParam that is not also an ISignRule only receives this client and is
                // not added to the builder.
                it.setClient(this)
            } else {
                builder.addInterceptor(it)
            }
        }

        // 签名拦截(必须在IExtraParam之后)
        if (signRuleInterceptor != null) {
            if (signRuleInterceptor is IExtraParam) {
                (signRuleInterceptor as IExtraParam).setClient(this)
            }
            // Added after the plain custom interceptors, so those can still change the request
            // before signing.
            builder.addInterceptor(signRuleInterceptor!!)
        }

        //重试拦截
        ZenriTecRetryCountInterceptor().apply {
            setClient(this@ZenriTecNetClient)
        }.also { builder.addInterceptor(it) }


        //dns重试拦截
        ZenriTecDNSRetryInterceptor().apply {
           setClient(this@ZenriTecNetClient)
        }.also {  builder.addInterceptor(it) }

        // BODY level logs full request and response bodies, so it is enabled only in debug.
        if (debug) {
            builder.addInterceptor(HttpLoggingInterceptor().apply {
                level = HttpLoggingInterceptor.Level.BODY
            })
        }

        ZenriTecNetClientSSLManager.setSSLParam(builder)

        //请求策略
        ZenriTecRequestStrategyInterceptor().apply {
            setClient(this@ZenriTecNetClient)
        }.also { builder.addInterceptor(it) }

        // the server setting, last: the interceptors above see the original URL
        builder.addInterceptor(ZenriTecServerSetting)

        //timeout
        var t  = timeout + 30L
        var mBuilder = builder
            .connectTimeout(t, TimeUnit.SECONDS)
            .readTimeout(t, TimeUnit.SECONDS)
            .writeTimeout(t, TimeUnit.SECONDS)

        return mBuilder.build()
    }


    /**
     * Closes idle pooled connections of this module's client only. The shared pure client is not
     * affected.
     */
    fun evictAll() {
        mOkHttpClient?.let {
            it.connectionPool.evictAll()
        }
    }

}
