/*
 * Runs a step-by-step network diagnosis and streams readable text to an IDetectListener as each
 * step finishes. startDetect prints device, app and local network details, then runs three URL
 * stages in a fixed order: API, CDN, then COS. Each stage resolves DNS, then makes its own request
 * (a plain HTTP call, a download with an optional MD5 check, or an upload followed by a download),
 * then runs a traceroute. Every stage ends by calling an IDetectCompleteListener, which starts the
 * next stage. Network callbacks are posted back to the main looper so that output and the next
 * step are ordered.
 */
package com.zenritec.sdk.lib.network.detect.ui

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log

import com.zenritec.sdk.lib.cos.bean.CosCredentialBean
import com.zenritec.sdk.lib.cos.bean.CosFailMessage
import com.zenritec.sdk.lib.cos.bean.CosResult
import com.zenritec.sdk.lib.cos.constant.UploadState
import com.zenritec.sdk.lib.cos.cosinterface.ICosUploadListener
import com.zenritec.sdk.lib.cos.manager.CosUploadManager
import com.zenritec.sdk.lib.cos.manager.IHCosAccountManager
import com.zenritec.sdk.lib.network.ZenriTecNetClient
import com.zenritec.sdk.lib.network.core.ZenriTecServerSetting
import com.zenritec.sdk.lib.network.core.bean.ZenriTecFailMessage
import com.zenritec.sdk.lib.network.core.callback.ZenriTecResponseCallback
import com.zenritec.sdk.lib.network.detect.IHNetDiagnoseHelp
import com.zenritec.sdk.lib.network.detect.R
import com.zenritec.sdk.lib.network.detect.TraceRoute
import com.zenritec.sdk.lib.network.detect.dns.DnsManager
import com.zenritec.sdk.lib.network.detect.net.IDetect
import com.zenritec.sdk.lib.network.rx.executeWithDispose
import com.zenritec.sdk.lib.network.utils.IHNetworkUtils
import com.zenritec.sdk.lib.utils.AES256Cipher
import com.zenritec.sdk.lib.utils.IHAppUtils
import com.zenritec.sdk.lib.utils.IHCipherUtils
import com.zenritec.sdk.lib.utils.IHCoreConfig
import com.zenritec.sdk.lib.utils.IHDeviceUtils
import com.zenritec.sdk.lib.utils.IHFileUtils
import com.zenritec.sdk.lib.utils.IHHarmonyUtils
import com.zenritec.sdk.lib.utils.IHMD5Utils
import com.zenritec.sdk.lib.utils.IHThreadUtils
import com.zenritec.sdk.lib.utils.TimeUtils
import com.zenritec.sdk.lib.widget.util.ResourceUtils
import com.tencent.cos.xml.CosXmlService
import com.tencent.cos.xml.CosXmlServiceConfig
import com.tencent.qcloud.core.auth.BasicLifecycleCredentialProvider
import com.tencent.qcloud.core.auth.QCloudLifecycleCredentials
import com.tencent.qcloud.core.auth.SessionQCloudCredentials

import java.io.File
import java.io.IOException
import java.net.URL
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

import okio.BufferedSink
import okio.buffer
import okio.sink

/**
 *  基础扩展方法
 */

fun Int.text(context: Context):String = ResourceUtils.getString(context, this)

@JvmName("textOf") fun text(resId: Int, context: Context): String = resId.text(context)

/**
 * Holds the state of one diagnosis run. isDetecting, config and the listener field are set by
 * startDetect and read by every later step.
 */
class IHDetectManager {

    companion object {
        /**
         * Stage selectors passed to startUrlDetect. Each picks both the config URL and the heading
         * text, and any other value makes startUrlDetect skip at once.
         */
        const val API_URL = 0
        const val CDN_URL = 1
        const val COS_URL = 2
    }

    private var context: Context? = null
    private val mainThreadHandler: Handler = Handler(Looper.getMainLooper())
    /**
     * Set only by startDetect and cleared only by stopDetect. A finished run leaves it true, so a
     * new startDetect is ignored until stopDetect has been called.
     */
    private var isDetecting = false
    /**
     * All output goes through this field with safe calls. After stopDetect nulls it, any steps
     * still running go on with their network work, but their prints and the final finish() do
     * nothing.
     */
    var iDetectListener: IDetectListener? = null
    var config: IHNetDiagnoseHelp.IHNetDiagnoseConfig? = null

    interface IDetectListener {
        fun start()
        fun print(content: String?)
        fun finish()
    }

    /**
     * 开始网络诊断
     */
    fun startDetect(
        context: Context,
        config: IHNetDiagnoseHelp.IHNetDiagnoseConfig?,
        iDetectListener: IDetectListener
    ) {
        // A second call during a run returns without touching config or the listener, so the
        // running chain keeps its original settings.
        if (isDetecting) {
            return
        }
        isDetecting = true
        this.config = config
        this.context = context
        this.iDetectListener = iDetectListener
        iDetectListener.start()
        // Runs synchronously up to the point where the first URL stage is started, including the
        // blocking wait for the public IP.
        startBaseInfo(context)
    }

    private fun startBaseInfo(context: Context) {
        iDetectListener?.print(text(R.string.ih_sdk_detect_app_name, context) + IHAppUtils.getAppName() + "\n")
        iDetectListener?.print(text(R.string.ih_sdk_detect_app_version, context) + IHAppUtils.getAppVersionName() + "\n")
        iDetectListener?.print(text(R.string.ih_sdk_detect_user_id, context) + config?.showUId + "\n")
        // On HarmonyOS the line shows the brand and OS version from IHHarmonyUtils; on other
        // devices it shows Build.BRAND and Build.PRODUCT, for example "brandX/productY".
        iDetectListener?.print(text(R.string.ih_sdk_detect_computer_type, context) + (if (IHHarmonyUtils.isHarmonyOs()) IHHarmonyUtils.getHarmonyOsBandName() + "/" + IHHarmonyUtils.getHarmonyOsVersion() else Build.BRAND + "/" + Build.PRODUCT) + "\n")
        iDetectListener?.print(text(R.string.ih_sdk_detect_cup_abi, context))

        // Joins all supported ABIs with a trailing slash. For example, arm64-v8a and armeabi-v7a
        // give "arm64-v8a/armeabi-v7a/". Before Lollipop only the single CPU_ABI is used.
        val sb = StringBuilder()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            for (abi in Build.SUPPORTED_ABIS) {
                sb.append(abi).append("/")
            }
        } else {
            sb.append(Build.CPU_ABI).append("/")
        }
        iDetectListener?.print(sb.toString() + "\n")

        iDetectListener?.print(text(R.string.ih_sdk_detect_sys_version, context) + Build.VERSION.RELEASE + "\n")
        iDetectListener?.print("\n\n")

        iDetectListener?.print(text(R.string.ih_sdk_detect_is_connect_vpn, context) + (if (IHNetworkUtils.isVpnUsed(context)) text(R.string.ih_sdk_detect_connect, context) else text(R.string.ih_sdk_detect_not_connect, context)) + "\n")
        iDetectListener?.print(text(R.string.ih_sdk_detect_current_is_connect, context) + (if (IHNetworkUtils.isConnected) text(R.string.ih_sdk_detect_connected, context) else text(R.string.ih_sdk_detect_not_connected, context)) + "\n")
        
        // The network-type line is printed only when connected. Every type other than 1 is
        // labelled "WIFI".
        if (IHNetworkUtils.isConnected) {
            // 类型 1 为移动网络，显示运营商信息
            iDetectListener?.print(text(R.string.ih_sdk_detect_current_net_type, context) + (if (IHNetworkUtils.getNetworkType(context) == 1) IHNetworkUtils.getOperatorInfo(context) else "WIFI") + "\n")
        }
        
        iDetectListener?.print(text(R.string.ih_sdk_detect_current_phone_ip, context) + IHNetworkUtils.getIp(true) + "\n")
        iDetectListener?.print(text(R.string.ih_sdk_detect_local_gateway, context) + IHNetworkUtils.getGateway(context) + "\n")
        iDetectListener?.print(text(R.string.ih_sdk_detect_local_dns, context) + IHNetworkUtils.getLocalDNS() + "\n")
        // Prints only the label with no newline, so the IP that the callback prints later ends up
        // on the same line.
        iDetectListener?.print(text(R.string.ih_sdk_detect_out_net_ip, context))

        // Turns the async public-IP lookup into a blocking wait. The thread that called
        // startDetect is held until the callback counts down or 5 seconds pass, whichever comes
        // first.
        val countDownLatch = CountDownLatch(1)
        IHNetworkUtils.getNetOutIp(object : IHNetworkUtils.Companion.IHNetOutIpListener {
            override fun finish(ip: String?) {
                iDetectListener?.print("$ip\n")
                countDownLatch.countDown()
            }
        })
        try {
            // If the wait times out, the diagnosis goes on. An IP that arrives later is printed
            // whenever the callback fires, so it can appear in the middle of later output.
            // Interruption is swallowed.
            countDownLatch.await(5, TimeUnit.SECONDS)
        } catch (e: Exception) {
        }

        iDetectListener?.print("\n\n")
        iDetectListener?.print(text(R.string.ih_sdk_detect_start_connect_diagnosis, context) + "\n\n")

        // Nests the stages so that each one starts only from the previous stage's complete().
        // finish() is reached only after the COS stage completes, skipped stages included.
        startUrlDetect(context, API_URL, object : IDetectCompleteListener {
            override fun complete() {
                startUrlDetect(context, CDN_URL, object : IDetectCompleteListener {
                    override fun complete() {
                        startUrlDetect(context, COS_URL, object : IDetectCompleteListener {
                            override fun complete() {
                                iDetectListener?.finish()
                            }
                        })
                    }
                })
            }
        })
    }

    /**
     * 链接探测
     */
    @SuppressLint("CheckResult")
    internal fun startUrlDetect(
        context: Context,
        type: Int,
        iDetectCompleteListener: IDetectCompleteListener
    ) {
        var prepareStr = ""
        // A missing config or a null getter gives "", which the next check treats as a stage to
        // skip.
        // Every probe of the stage (DNS, request, download, traceroute) goes to the host the
        // server setting names, when it is set.
        val url: String = ZenriTecServerSetting.rewrite(when (type) {
            API_URL -> config?.apiUrl ?: ""
            CDN_URL -> config?.cdnUrl ?: ""
            COS_URL -> config?.getCosUrl() ?: ""
            else -> ""
        })

        // Skipped stages print nothing and move straight on to the next stage.
        if (url.isEmpty()) {
            // 地址为空，跳过
            iDetectCompleteListener.complete()
            return
        }

        var currentHost: String? = null
        // A malformed URL makes the URL constructor throw before currentHost is assigned, so the
        // printed line starts with "null:" followed by the exception message. The stage is then
        // completed without DNS or traceroute.
        try {
            currentHost = URL(url).host
        } catch (e: Exception) {
            iDetectListener?.print(currentHost + ":" + e.message)
            iDetectCompleteListener.complete()
            return
        }

        prepareStr = when (type) {
            API_URL -> text(R.string.ih_sdk_detect_api_start_detect, context) + "\n"
            CDN_URL -> text(R.string.ih_sdk_detect_cdn_start_detect, context) + "\n"
            COS_URL -> text(R.string.ih_sdk_detect_cos_start_detect, context) + "\n"
            else -> ""
        }

        // The COS stage runs only for a logged-in COS account. Any Throwable from the login check,
        // not only an Exception, makes the stage skip silently.
        if (type == COS_URL) {
            try {
                if (!IHCosAccountManager.isLogin) {
                    iDetectCompleteListener.complete()
                    return
                }
            } catch (e: Throwable) {
                iDetectCompleteListener.complete()
                return
            }
        }

        // The heading and the DNS label are printed together. The DNS result printed by
        // startDnsTask follows right after.
        val content = prepareStr + "\n" + text(R.string.ih_sdk_detect_dns_parse_result, context)
        iDetectListener?.print(content)

        // 进行DNS解析
        val finalCurrentHost = currentHost
        startDnsTask(currentHost, object : IDetectCompleteListener {
            override fun complete() {
                // Runs after the DNS output has been posted to the main thread. Each branch must
                // end in iDetectCompleteListener.complete(), directly or through
                // startTraceRouteTask, or the chain stalls.
                when (type) {
                    API_URL -> startApiHttp(finalCurrentHost, url, iDetectCompleteListener)
                    CDN_URL -> startDownload(
                        context,
                        finalCurrentHost,
                        url,
                        config?.cdnMd5,
                        iDetectCompleteListener
                    )
                    COS_URL -> {
                        iDetectListener?.print("cos start to upload...\n")
                        // Fetches temporary upload credentials from the detect API. The request is
                        // keyed by app id, COS uid, current server time and device id.
                            ZenriTecNetClient.getInstance()
                                .apiService(IDetect::class.java)
                                .getCheckCredential(
                                    mutableMapOf(
                                        "appid" to IHCoreConfig.appId,
                                        "uid" to IHCosAccountManager.uid,
                                        "timestamp" to TimeUtils.getCurrentServerTime().toString(),
                                        "deviceid" to IHDeviceUtils.getDeviceId()
                                    )
                                ).executeWithDispose(
                            object : ZenriTecResponseCallback<CosCredentialBean> {
                                override fun onSuccess(data: CosCredentialBean?) {
                                    // A successful response with no body ends the stage with no
                                    // download and no traceroute.
                                    if (data == null) {
                                        iDetectListener?.print("cos upload:{get credential is null}\n")
                                        iDetectCompleteListener.complete()
                                    } else {
                                        iDetectListener?.print("cos upload:{get credential is success}\n")
                                        // HTTPS is used only when the protocol field is exactly
                                        // "https". Any other value, including "HTTPS", selects
                                        // HTTP.
                                        val serviceConfig = CosXmlServiceConfig.Builder()
                                            .setRegion(data.region)
                                            .isHttps(data.protocol == "https")
                                            .builder()
                                        val cosXmlService = CosXmlService(
                                            context,
                                            serviceConfig,
                                            object : BasicLifecycleCredentialProvider() {
                                                // Called by the credential provider whenever it
                                                // needs fresh credentials. Each call decrypts left
                                                // and right again with the key from IHCipherUtils
                                                // and pairs them with the session token and the
                                                // validity window from the same response.
                                                override fun fetchNewCredentials(): QCloudLifecycleCredentials {
                                                    val left = AES256Cipher.AES_DecodeWithBase64(
                                                        data.left, IHCipherUtils.generParameterKey()
                                                    )
                                                    val right = AES256Cipher.AES_DecodeWithBase64(
                                                        data.right, IHCipherUtils.generParameterKey()
                                                    )
                                                    return SessionQCloudCredentials(
                                                        left, right, data.session_token,
                                                        data.start_time, data.expired_time
                                                    )
                                                }
                                            }
                                        )
                                        // Copies the bundled test image into cacheDir so that the
                                        // uploader gets a real File. The cached copy is
                                        // overwritten on each run.
                                        val inputStream = context.assets.open("sdk_detect_test.jpeg")
                                        val file = File(context.cacheDir, "sdk_detect_test.jpeg")
                                        IHFileUtils.copyDatas(inputStream, file.absolutePath)
                                        // The upload result decides what happens next: a failure
                                        // ends the stage, and a result of any HTTP code goes on to
                                        // download the COS URL.
                                        CosUploadManager.transferUploadFile(cosXmlService, data, file, object :
                                            ICosUploadListener {
                                            override fun onFail(failMessage: CosFailMessage) {
                                                // Upload callbacks are handed to the main thread
                                                // before printing or completing, to keep output
                                                // order consistent with the other steps.
                                                IHThreadUtils.executeInMainThread {
                                                    iDetectListener?.print("cos upload code: ${failMessage.code}\n")
                                                    iDetectCompleteListener.complete()
                                                }
                                            }

                                            // State and progress updates are ignored. Only the
                                            // final result or failure moves the chain forward.
                                            override fun onChange(state: UploadState) {
                                            }

                                            override fun onProgress(competeSize: Long, targetSize: Long) {
                                            }

                                            override fun onResult(result: CosResult) {
                                                IHThreadUtils.executeInMainThread {
                                                    iDetectListener?.print("cos upload code: ${result.httpCode}\n")
                                                    iDetectListener?.print("cos start to download...\n")
                                                    // 下载
                                                    startDownload(
                                                        context,
                                                        finalCurrentHost,
                                                        url,
                                                        config?.getCosMd5(),
                                                        iDetectCompleteListener
                                                    )
                                                }
                                            }
                                        })
                                    }
                                }

                                // A credential request failure prints the code and message and
                                // ends the stage without a traceroute.
                                override fun onFail(failMessage: ZenriTecFailMessage) {
                                    iDetectListener?.print("cos upload:{get credential is ${failMessage.code}:${failMessage.message}}\n")
                                    iDetectCompleteListener.complete()
                                }
                            })
                    }
                }
            }
        })
    }

    // DNS解析
    @SuppressLint("CheckResult")
    private fun startDnsTask(host: String?, iDetectCompleteListener: IDetectCompleteListener) {
        // Resolves the host through DnsManager. The result string is printed and completion is
        // triggered on the main looper, whatever thread the callback arrives on.
        DnsManager.getDnsByUrl(host)
        { s ->
            mainThreadHandler.post {
                iDetectListener?.print("$s\n")
                iDetectCompleteListener.complete()
            }
        }
    }

    // 连接API
    internal fun startApiHttp(
        currentHost: String?,
        url: String,
        iDetectCompleteListener: IDetectCompleteListener
    ) {
        iDetectListener?.print("connect to api...\n")
        // The start time is taken before enqueueing, so the reported time covers queueing,
        // connecting and waiting for the response headers.
        val startTime = System.currentTimeMillis()
        
        // Uses the SDK's shared OkHttp client, so its interceptors and timeouts apply to this
        // probe.
        val client = ZenriTecNetClient.getInstance().httpClient
        
        val request = Request.Builder()
            .url(url)
            .build()
            
        // Only the status code is read; the body is not consumed. Both success and failure go on
        // to the traceroute.
        client?.newCall(request)?.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                mainThreadHandler.post {
                    iDetectListener?.print("response fail message:" + e.message + ",time:" + (System.currentTimeMillis() - startTime) + "ms\n")
                    startTraceRouteTask(currentHost, iDetectCompleteListener)
                }
            }

            override fun onResponse(call: Call, response: Response) {
                response.close()
                mainThreadHandler.post {
                    iDetectListener?.print("response httpCode:" + response.code + ",time:" + (System.currentTimeMillis() - startTime) + "ms\n")
                    startTraceRouteTask(currentHost, iDetectCompleteListener)
                }
            }
        })
    }

    // 下载
    internal fun startDownload(
        context: Context,
        currentHost: String?,
        url: String,
        md5: String?,
        iDetectCompleteListener: IDetectCompleteListener
    ) {
        iDetectListener?.print("connect to api...\n")
        val startTime = System.currentTimeMillis()
        
        // A fresh client with OkHttp defaults, separate from the shared SDK client, so downloads
        // are not affected by its settings.
        val client = OkHttpClient()
        val request = Request.Builder()
            .url(url)
            .build()

        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                mainThreadHandler.post {
                    iDetectListener?.print("response fail message：" + e.message + ",time:" + (System.currentTimeMillis() - startTime) + "ms\n")
                    startTraceRouteTask(currentHost, iDetectCompleteListener)
                }
            }

            override fun onResponse(call: Call, response: Response) {
                var sink: BufferedSink? = null
                try {
                    // The file name is the text after the last "/" in the URL. For example, a URL
                    // ending in "/pkg/test.bin" saves to cacheDir/test.bin, and a later run
                    // overwrites it.
                    val file = File(context.cacheDir, url.substring(url.lastIndexOf("/") + 1))
                    sink = file.sink().buffer()
                    val responseBody = response.body
                    // Streams the whole body to disk on OkHttp's callback thread before anything
                    // is posted. A null body throws here and ends up in the catch branch.
                    sink.writeAll(responseBody!!.source())
                    // Closed before the MD5 check so that every byte is flushed to the file being
                    // hashed. The finally block closes the sink again on every path.
                    sink.close()
                    
                    mainThreadHandler.post {
                        iDetectListener?.print("response code:" + response.code + ",time:" + (System.currentTimeMillis() - startTime) + "ms\n")
                        // The MD5 check runs only when the config supplies a hash. The comparison
                        // is exact string equality, so case matters.
                        if (md5 != null) {
                            val check: String = if (IHMD5Utils.getFileMD5(file) == md5) {
                                text(R.string.ih_sdk_detect_md5_check_success, context)
                            } else {
                                text(R.string.ih_sdk_detect_md5_check_fail, context)
                            }
                            iDetectListener?.print("$check\n")
                        }
                        startTraceRouteTask(currentHost, iDetectCompleteListener)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    // Write or read errors are reported like a failed request and still go on to
                    // the traceroute, so the stage always completes.
                    mainThreadHandler.post {
                        iDetectListener?.print("response fail message:" + e.localizedMessage + "\n")
                        startTraceRouteTask(currentHost, iDetectCompleteListener)
                    }
                } finally {
                    sink?.close()
                    response.close()
                }
            }
        })
    }

    // 路由追踪
    private fun startTraceRouteTask(
        currentHost: String?,
        iDetectCompleteListener: IDetectCompleteListener
    ) {
        // Prints whatever result the shared TraceRoute instance holds at this moment, then starts
        // a new trace to the stage host.
        iDetectListener?.print(TraceRoute.getInstance().totalResult)
        TraceRoute.getInstance().traceRoute(currentHost, object : TraceRoute.TraceRouteCallback {
            override fun onUpdateResult(result: String) {
                // Each partial result is both logged under the tag "detect_trace" and streamed to
                // the listener as it arrives.
                Log.d("detect_trace", result)
                iDetectListener?.print(result)
            }

            // Success and failure each print a marker and both complete the stage, so a failed
            // trace never blocks the next stage.
            override fun onTraceRouteSuccess(traceRouteResult: TraceRoute.TraceRouteResult) {
                iDetectListener?.print("\ntraceroute success\n\n")
                iDetectCompleteListener.complete()
            }

            override fun onTraceRouteFailed(traceRouteResult: TraceRoute.TraceRouteResult) {
                iDetectListener?.print("\ntraceroute failed\n\n")
                iDetectCompleteListener.complete()
            }
        })
    }

    /**
     * 停止
     */
    fun stopDetect() {
        // Lets the next startDetect run. Nothing already started is cancelled; later output is
        // dropped only because the listener field is null.
        isDetecting = false
        iDetectListener = null
    }

    /**
     * The continuation used to chain DNS, request, traceroute and stages. Each step calls
     * complete() once, when it is done.
     */
    interface IDetectCompleteListener {
        fun complete()
    }
}
