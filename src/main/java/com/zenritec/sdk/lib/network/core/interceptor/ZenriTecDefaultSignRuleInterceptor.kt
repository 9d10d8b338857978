/*
 * Signs outgoing OkHttp requests and adds the common parameters: session, channel, platform, brand
 * and SDK version. Settings for each request come from the client given to setClient: which names
 * stay out of the signature, whether the common values are signed, and whether they are sent at
 * all. Requests that cannot have a body get the signature and extras as query parameters, and form
 * posts are rebuilt with them as form fields. Multipart posts get only the extras, as extra parts.
 * The signature comes from buildSign over a map sorted by key.
 */
package com.zenritec.sdk.lib.network.core.interceptor

import android.os.Build

import com.zenritec.sdk.lib.network.ZenriTecNetClient
import com.zenritec.sdk.lib.network.core.HttpSignTools
import com.zenritec.sdk.lib.utils.IHCoreConfig
import com.zenritec.sdk.lib.utils.L

import java.io.IOException
import java.util.Locale

import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.Response
import okhttp3.internal.http.HttpMethod

const val SESSION_KEY = "sessionId"
const val APP_CHANNEL = "app_channel"
const val PLATFORM = "platform"
const val BRAND = "brand"
const val SDK_VERSION = "sdkversion"
const val SIGN = "sign"

/**
 * desc   : HTTP接口签名校验规则
 */
open class ZenriTecDefaultSignRuleInterceptor : Interceptor, ISignRule, IExtraParam {

    /**
     * Null until setClient runs; while null, every extra-bean lookup gives null, so no names are
     * excluded and both flags fall back to false.
     */
    private var mClient: ZenriTecNetClient? = null

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {

        // Each branch below replaces this with a rebuilt request. Methods that permit a body but
        // do not require one, such as DELETE, pass through unchanged.
        var request = chain.request()
        val requestUriComponent = request.url.toUri() // 请求地址
        // Holds only scheme, host and path, without port or query, and is used only in the log
        // lines.
        val requestUri = "${requestUriComponent.scheme}://${requestUriComponent.host}${requestUriComponent.path}"

        //获取不需要参与签名的参数集合
        val unSignParams = mutableListOf<String>()
        // Names listed here are kept out of the signature but are still sent with the request.
        mClient?.getExtraBean(request)?.mUnSignParams?.forEach {
            unSignParams.add(it)
        }

        //根据请求地址获取对应的接口是否需要默认参数签名
        val generalParamsSign = mClient?.getExtraBean(request)?.isGeneralParamsSign ?: false
        // 根据请求地址 获取对应的接口是否需要移除默认参数
        val removeGeneralParams = mClient?.getExtraBean(request)?.isRemoveGeneralParams ?: false

        // Only GET and HEAD take this branch, because OkHttp forbids a body for just those two
        // methods.
        if (!HttpMethod.permitsRequestBody(request.method)) {
            // 请求方式为不带请求体的方式（GET等）
            val params = sortedMapOf<String, String>()

            // 默认公共参数：会话ID、渠道、平台、品牌、SDK版本
            if (generalParamsSign) {
                params[SESSION_KEY] = IHCoreConfig.appSession
                params[APP_CHANNEL] = IHCoreConfig.appChannel
                params[PLATFORM] = "android"
                params[BRAND] = Build.BRAND.lowercase(Locale.getDefault())
                params[SDK_VERSION] = IHCoreConfig.sdkVersionName
            }

            val newBuilder = request.url.newBuilder()
            // A query value overwrites a common value of the same name in the signed map, and for
            // a repeated name only its first value is used.
            newBuilder.build().queryParameterNames.forEach { name ->
                if (!unSignParams.contains(name)) {
                    val value = newBuilder.build().queryParameter(name)
                    value?.let { params[name] = it }
                }
            }

            L.d("OkHttp", "ZenriTecSignRuleInterceptor [GET 接口：$requestUri]")
            L.d("OkHttp", "ZenriTecSignRuleInterceptor [GET 参与签名的字段：$params]")

            //将签名参数构建成签名
            val sign = buildSign(params)

            L.d("OkHttp", "ZenriTecSignRuleInterceptor [GET 签名结果SIGN：$sign]")

            // 添加新的全局请求参数
            // 新的请求 = 旧的请求 + 添加全局参数
            if (!removeGeneralParams) {
                // Each check rebuilds the URL from the builder, so a name already in the query is
                // not added twice.
                if (!newBuilder.build().queryParameterNames.contains(SESSION_KEY)) {
                    newBuilder.addQueryParameter(SESSION_KEY, IHCoreConfig.appSession)
                }

                if (!newBuilder.build().queryParameterNames.contains(APP_CHANNEL)) {
                    newBuilder.addQueryParameter(APP_CHANNEL, IHCoreConfig.appChannel)
                }

                if (!newBuilder.build().queryParameterNames.contains(PLATFORM)) {
                    newBuilder.addQueryParameter(PLATFORM, "android")
                }

                if (!newBuilder.build().queryParameterNames.contains(BRAND)) {
                    newBuilder.addQueryParameter(BRAND, Build.BRAND.lowercase(Locale.getDefault()))
                }

                if (!newBuilder.build().queryParameterNames.contains(SDK_VERSION)) {
                    newBuilder.addQueryParameter(SDK_VERSION, IHCoreConfig.sdkVersionName)
                }
            }

            val requestBuilder: Request.Builder = request.newBuilder() // 重新构建请求
            // The sign parameter always goes last, after any common parameters.
            val builder = newBuilder.addQueryParameter(SIGN, sign).build()
            request = requestBuilder.url(builder).build()
        } else if (HttpMethod.requiresRequestBody(request.method)) {

            // 请求方式是POST/PUT/PATCH方式
            if (request.body is FormBody) {

                // 描述一：默认公共参数：会话ID、渠道、平台、品牌、SDK版本
                val signParams = sortedMapOf<String, String>()
                if (generalParamsSign) {
                    signParams[SESSION_KEY] = IHCoreConfig.appSession
                    signParams[APP_CHANNEL] = IHCoreConfig.appChannel
                    signParams[PLATFORM] = "android"
                    signParams[BRAND] = Build.BRAND.lowercase(Locale.getDefault())
                    signParams[SDK_VERSION] = IHCoreConfig.sdkVersionName
                }

                // 描述二：POST中FORM表单上传的字段
                val newParams = sortedMapOf<String, MutableList<String>>()

                val formBuilder = FormBody.Builder()// 构建新的表单
                val requestBodyParams = request.body as FormBody
                for (i in 0 until requestBodyParams.size) {
                    val name = requestBodyParams.name(i)
                    val value = requestBodyParams.value(i)

                    //参与签名
                    if (!unSignParams.contains(name)) {
                        // A form value replaces a common value of the same name in the signed set.
                        signParams[name] = value
                    }

                    //参与提交
                    newParams.getOrPut(name) { mutableListOf() }.add(value)
                }

                L.d("OkHttp", "ZenriTecSignRuleInterceptor [POST 接口：$requestUri]")
                L.d(
                    "OkHttp",
                    "ZenriTecSignRuleInterceptor [POST 参与签名的字段：$signParams]"
                )

                //将签名参数构建成签名
                val sign = buildSign(signParams)

                L.d("OkHttp", "ZenriTecSignRuleInterceptor [POST 签名结果SIGN：$sign]")


                // 添加新的全局请求参数
                if (!removeGeneralParams) {
                    // Values already in the form take priority over the common defaults.
                    if (!newParams.containsKey(SESSION_KEY)) {
                        newParams[SESSION_KEY] = mutableListOf(IHCoreConfig.appSession)
                    }

                    if (!newParams.containsKey(APP_CHANNEL)) {
                        newParams[APP_CHANNEL] = mutableListOf(IHCoreConfig.appChannel)
                    }

                    if (!newParams.containsKey(PLATFORM)) {
                        newParams[PLATFORM] = mutableListOf("android")
                    }

                    if (!newParams.containsKey(BRAND)) {
                        newParams[BRAND] = mutableListOf(Build.BRAND.lowercase(Locale.getDefault()))
                    }
                    if (!newParams.containsKey(SDK_VERSION)) {
                        newParams[SDK_VERSION] = mutableListOf(IHCoreConfig.sdkVersionName)
                    }
                }


                newParams.forEach {
                    it.value.forEach { v -> formBuilder.add(it.key, v) }
                }

                // The sign field is always the final field and is never part of its own input.
                formBuilder.add(SIGN, sign)//添加进请求参数当中去

                // The rebuilt request keeps the method it arrived with.
                request = request.newBuilder().method(request.method, formBuilder.build()).build()//创建新的请求

            } else if (request.body is MultipartBody) {
                //Post提交文件请求
                val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
                val requestBody = request.body as MultipartBody
                val parts = requestBody.parts

                for (part in parts) {
                    builder.addPart(part)
                }

                // These parts are always added, whatever the two flags or the excluded names say,
                // and no sign is computed for multipart bodies.
                builder.addFormDataPart(SESSION_KEY, IHCoreConfig.appSession)
                builder.addFormDataPart(APP_CHANNEL, IHCoreConfig.appChannel)
                builder.addFormDataPart(PLATFORM, "android")
                builder.addFormDataPart(BRAND, Build.BRAND.lowercase(Locale.getDefault()))
                builder.addFormDataPart(SDK_VERSION, IHCoreConfig.sdkVersionName)

                request = request.newBuilder().post(builder.build()).build() // 重新构建请求
            }
        }

        return chain.proceed(request)// 真正请求

    }

    /**
     * 构造签名字符串
     */
    open fun buildSign(params: Map<String, String>): String {
        // Subclasses can override this to change the signing; by default it passes the sorted
        // parameters and the app key from IHCoreConfig to HttpSignTools.
        return HttpSignTools.getSign(false, params, IHCoreConfig.appKey)
    }

    /**
     * Settings for each request apply only after this has been called.
     */
    override fun setClient(client: ZenriTecNetClient) {
        mClient = client
    }

}
