/*
 * Delivers statistics events to the server, either holding them in a cache until uploads are
 * allowed or writing them to a local database and then sending them. trigger routes each event: it
 * goes to IHLogCacheManager while uploads are blocked or when delay is requested. Otherwise
 * uploadData records network changes on the caller's thread. It then builds and serializes the
 * parameters on a background task and inserts them through DBLogDataManager. Only realtime event
 * ids start an upload straight after insertion; other rows wait for flushLogData. Uploads run in
 * batch mode (one gzip file of many rows per request) or normal mode (one request per row), chosen
 * by IHCoreConfig.isBatchLog(), and rows are deleted only after a successful response.
 */
package com.zenritec.sdk.lib.statistics.manager

import android.content.Context
import android.text.TextUtils
import com.zenritec.sdk.lib.network.ZenriTecNetClient
import com.zenritec.sdk.lib.network.core.HttpSignTools
import com.zenritec.sdk.lib.network.utils.IHHttpUtils
import com.zenritec.sdk.lib.oaid.IHOAIDComponent
import com.zenritec.sdk.lib.statistics.IHStatisticsComponent
import com.zenritec.sdk.lib.statistics.cache.DBLogDataManager
import com.zenritec.sdk.lib.statistics.cache.IHLogCacheManager
import com.zenritec.sdk.lib.statistics.constant.IHStatisticsConstants
import com.zenritec.sdk.lib.statistics.model.BatchLogbean
import com.zenritec.sdk.lib.statistics.net.IHBatchLog
import com.zenritec.sdk.lib.statistics.net.IHForeignLog
import com.zenritec.sdk.lib.statistics.net.IHLog
import com.zenritec.sdk.lib.utils.Env
import com.zenritec.sdk.lib.utils.GZipUtil
import com.zenritec.sdk.lib.utils.IHCoreConfig
import com.zenritec.sdk.lib.utils.IHDeviceUtils
import com.zenritec.sdk.lib.utils.IHMD5Utils
import com.zenritec.sdk.lib.utils.IHScreenUtils
import com.zenritec.sdk.lib.utils.IHThreadUtils
import com.zenritec.sdk.lib.utils.IHURLCoder
import com.zenritec.sdk.lib.utils.L
import com.zenritec.sdk.lib.utils.NetworkUtils
import com.zenritec.sdk.lib.utils.TimeUtils
import java.util.TreeMap
import java.util.concurrent.atomic.AtomicBoolean
import okhttp3.MultipartBody
import okhttp3.RequestBody

object IHStatisticsManager {

    /**
     * 开启极简模式
     */
    private val mTidyMode = AtomicBoolean(false)

    /**
     * The tidy flag is an AtomicBoolean, so it can be set and read from any thread without the
     * object lock. Within this object nothing reads it except isTidyMode.
     */
    fun enableTidyMode() {
        mTidyMode.set(true)
    }

    fun disableTidyMode() {
        mTidyMode.set(false)
    }

    fun isTidyMode(): Boolean {
        return mTidyMode.get()
    }
    /**
     * 上次的上传字段缓存，用于对比是否有改变
     */
    private val mLastFieldValue: MutableMap<String, String> = mutableMapOf()

    /**
     * 是否准备放开上传，默认false，阻塞上传消息，直到外部通知
     */
    private var isReady2Upload = false

    /**
     * 准备好上传数据了，可以进行上传数据了
     *
     * @param ready 是否准备好上传数据
     */
    @Synchronized
    fun ready2Upload(ready: Boolean) {
        // Passing false only clears the flag. Later trigger calls then cache again, and
        // flushLogData returns early.
        isReady2Upload = ready
        // On true, the component flush runs first and then the cache manager starts its upload.
        // Both calls happen while this object's lock is held, so a concurrent trigger waits until
        // they return.
        if (isReady2Upload) {
            //刷新日志数据
            IHStatisticsComponent.getInstance().flushLogData()
            //执行上传固化的日志数据
            IHLogCacheManager.startUpload()
        }
    }

    /**
     * 触发事件
     * @param context Context
     * @param internalEventId String
     * @param eventId String?
     * @param params String?
     * @param commonParams MutableMap<String, String>
     * @param delayUpload Boolean 是否延迟上传（默认不需要延迟立即上传）
     */
    @Synchronized
    fun trigger(context: Context, internalEventId: String, eventId: String?, params: String?, commonParams: MutableMap<String, String>, delayUpload: Boolean = false) {
        // An event is cached unless uploads are ready and no delay is asked. For example,
        // trigger(..., delayUpload = true) after ready2Upload(true) still goes to the cache, and
        // only ready with delayUpload false reaches uploadData.
        if (!isReady2Upload || delayUpload) {
            L.d("Statistics_Log", "[eventId:$internalEventId, realEventId:$eventId] --(addCache)-- params:$params")
            //缓存上传数据
            IHLogCacheManager.addData(context, internalEventId, eventId, params, commonParams)
        } else {
            //直接上传数据
            uploadData(context, internalEventId, eventId, params, commonParams)
        }
    }

    /**
     * 预上传阶段（做一些前置校验）
     */
    private fun preUpload() {
        L.d("Statistics_Log", "pre upload")
        // The first call only records the current detailed network type and fires no event. Later
        // calls compare against it; for example, a stored "wifi" followed by a current "4g" stores
        // "4g" and fires event 1000006 through onEvent. This map is touched only here, and
        // preUpload is reached only from trigger while the lock is held.
        if (mLastFieldValue.containsKey("network")) {
            //当前网络状态
            if (mLastFieldValue["network"] != NetworkUtils.getDetailNetworkType().value) {
                mLastFieldValue["network"] = NetworkUtils.getDetailNetworkType().value
                L.d("Statistics_Log", "pre upload network changed")
                //网络状态发生变化，上报网络日志
                IHStatisticsComponent.getInstance().onEvent("1000006", null, null)
            } else {
                L.d("Statistics_Log", "pre upload network no changed")
                //网络状态没发生变化
                mLastFieldValue["network"] = NetworkUtils.getDetailNetworkType().value
            }
        } else {
            L.d("Statistics_Log", "pre upload network no changed")
            mLastFieldValue["network"] = NetworkUtils.getDetailNetworkType().value
        }
    }

    /**
     * 上传数据
     * @param internalEventId String
     * @param eventId String?
     * @param params String?
     */
    private fun uploadData(context: Context, internalEventId: String, eventId: String?, params: String?, commonParams: MutableMap<String, String>) {
        //预上传阶段
        preUpload()
        //子线程执行
        IHThreadUtils.executeInSingletonThread {
            L.d("Statistics_Log", "uploadData thread:${Thread.currentThread()}")
            L.d("Statistics_Log", "[eventId:$internalEventId, realEventId:$eventId] --(①before generate param)-- params:$params")
            //组装参数
            val map: MutableMap<String, String> = IHStatisticsParams.generateParam(context, internalEventId, eventId, params, commonParams)
            L.d("Statistics_Log", "[eventId:$internalEventId, realEventId:$eventId] --(②after generate param)-- params:$map")

            //转换成统一的key=value&key1=value模式
            val params = IHHttpUtils.extParamToUri(map)
            L.d("Statistics_Log", "[eventId:$internalEventId, realEventId:$eventId] --(③transform param)-- params:$params")
            // An empty serialized string ends the task, so nothing is stored or uploaded for this
            // event.
            if (params.isEmpty()) {
                return@executeInSingletonThread
            }
            //直接存入数据库
            L.d("Statistics_Log", "[eventId:$internalEventId, realEventId:$eventId] --(④start to insert db)-- params:$params")
            // Uploads start only inside the success callback, so any row sent by the passes below
            // is already persisted. When flag is false, the callback does nothing further.
            DBLogDataManager.getInstance().insertLog(internalEventId, params) { flag, _ ->
                if (flag) {
                    L.d("Statistics_Log", "[eventId:$internalEventId, realEventId:$eventId] --(⑤insert db success)-- params:$params")
                    //是否是实时日志
                    val isRealtimeLog = isRealtimeLog(internalEventId)
                    // In batch mode, one realtime event drains everything pending in three passes:
                    // realtime normal rows, non-realtime normal rows, then network rows. isFlush
                    // is false, so the per-event log messages are used.
                    if (IHCoreConfig.isBatchLog()) {
                        if (isRealtimeLog) {
                            L.d("Statistics_Log", "[eventId:$internalEventId, realEventId:$eventId] --(⑥is realtime log, batch upload, all data upload)-- params:$params")
                            batchUpload(false, true, context, commonParams, false, internalEventId, eventId)
                            batchUpload(false, false, context, commonParams, false, internalEventId, eventId)
                            batchUpload(true, false, context, commonParams, false, internalEventId, eventId)
                        } else {
                            L.d("Statistics_Log", "[eventId:$internalEventId, realEventId:$eventId] --(⑥is not realtime log, delay upload)-- params:$params")
                        }
                    } else {
                        // In normal mode only realtime normal rows are sent here. Non-realtime and
                        // network rows wait for flushLogData.
                        if (isRealtimeLog) {
                            L.d("Statistics_Log", "[eventId:$internalEventId, realEventId:$eventId] --(⑥is realtime log, batch upload)-- params:$params")
                            normalUpload(false, true, false)
                        } else {
                            L.d("Statistics_Log", "[eventId:$internalEventId, realEventId:$eventId] --(⑥is not realtime log, delay upload)-- params:$params")
                        }
                    }
                }
            }
        }
    }

    /**
     * 执行普通上传
     * @param isFlush Boolean
     * @param isRealtime Boolean
     * @param isNetwork Boolean
     */
    @Suppress("LABEL_NAME_CLASH")
    private fun normalUpload(isFlush: Boolean, isRealtime: Boolean, isNetwork: Boolean) {
        // This queries the pending rows for the given (isNetwork, isRealtime) pair and sends them
        // one request at a time with the blocking call.execute(). That is why both callers reach
        // it only from background tasks.
        try {
            //查询待上传的日志数据
            val pendingData: MutableList<BatchLogbean> = DBLogDataManager.getInstance().queryLog(isNetwork, isRealtime)
            if (isFlush) {
                L.d("Statistics_Log", "FLUSH--start to upload NORMAL data isNetwork:$isNetwork, isRealtime:$isRealtime, fileContent:size=${pendingData.size}")
            }
            if (pendingData.isEmpty()) {
                //没有数据则退出
                return
            }
            for ((index,bean) in pendingData.withIndex())  {
                //参数排序
                val params = TreeMap<String, String>()
                // Each row's content is split into key/value pairs, and the values are decoded
                // into a TreeMap so keys are sorted. For example, "b=2&a=1" becomes {a=1, b=2}. A
                // pair without "=" throws IndexOutOfBoundsException, and the outer catch then ends
                // the whole pass with this and later rows still stored.
                val split = bean.content.split("&")
                split.forEach { value ->
                    val realParams = value.split("=")
                    L.d("Statistics_Log", "param: key:${realParams[0]}, value:${realParams[1]}")
                    params[realParams[0]] = IHURLCoder.urlDecode(realParams[1])
                }
                if (isFlush) {
                    L.d("Statistics_Log", "FLUSH--start to upload NORMAL data isNetwork:$isNetwork, isRealtime:$isRealtime, index:$index, param:$params")
                } else {
                    L.d("Statistics_Log", "[eventId:${params["internalEventId"]}, realEventId:${params["eventId"]}] --(⑦NORMAL upload file)--")
                }
                //参数组装
                val call = if (bean.eventId == "1003000") {
                    //上报网络日志
                    ZenriTecNetClient.getInstance().apiService(IHLog::class.java).uploadNetworkLog(params)
                } else {
                    //上报普通日志
                    ZenriTecNetClient.getInstance().apiService(IHLog::class.java).uploadNormalLog(params)
                }
                // On success only this row is deleted. deleteLogForId receives true when the row's
                // eventId is 1003000, which is the same test that picked the uploadNetworkLog
                // endpoint.
                val response = call.execute()
                if (response.isSuccessful) {
                    //删除数据
                    DBLogDataManager.getInstance().deleteLogForId(bean.eventId == "1003000", bean)
                    if (isFlush) {
                        L.d("Statistics_Log", "FLUSH--start to upload NORMAL data isNetwork:$isNetwork, isRealtime:$isRealtime, response success")
                    } else {
                        L.d("Statistics_Log", "[eventId:${params["internalEventId"]}, realEventId:${params["eventId"]}] --(⑧NORMAL upload file response success)-- ")
                    }
                } else {
                    // A failed response leaves the row in the database for a later pass. For event
                    // 1003000 in the PRODUCT environment an extra request goes to IHForeignLog;
                    // its result is ignored and the row is kept either way.
                    if (bean.eventId == "1003000" && IHCoreConfig.getCurrentEnv() == Env.PRODUCT) {
                        //网络日志上报失败时，生产环境下改用国外上报入口
                        val failCall = ZenriTecNetClient.getInstance().apiService(IHForeignLog::class.java).uploadForeignLog(params)
                        failCall.execute()
                    }
                }
            }
        } catch (e: Exception) {
            // Any exception, such as a network error, stops the loop. Rows not yet deleted stay
            // stored and are retried by the next upload or flush.
            L.d(e.message)
        }
    }

    /**
     * 批量上传
     * @param isNetwork Boolean
     * @param isRealtime Boolean
     * @param context Context
     * @param params MutableMap<String, String>
     */
    private fun batchUpload(isNetwork: Boolean, isRealtime: Boolean, context: Context, params: MutableMap<String, String>, isFlush: Boolean = true, internalEventId: String? = null, eventId: String? = null) {
        // This sends every pending row for the (isNetwork, isRealtime) pair as one gzip-compressed
        // multipart file with signed form fields. It deletes all of those rows on success and
        // keeps them all on failure. isFlush defaults to true, so flush callers leave out the
        // event ids, which are used only in log text.
        try {
            L.d("Statistics_Log", "batchUpload--BATCH isNetwork:$isNetwork, isRealtime:$isRealtime")
            //查询批量上传的日志数据
            val pendingData = DBLogDataManager.getInstance().queryLog(isNetwork, isRealtime)
            if (pendingData.isEmpty()) {
                //没有数据则退出
                if (isFlush) {
                    L.d("Statistics_Log", "FLUSH--BATCH data is empty isNetwork:$isNetwork, isRealtime:$isRealtime")
                } else {
                    L.d("Statistics_Log", "[eventId:$internalEventId, realEventId:$eventId] --(⑦BATCH data is empty)-- pendingData:$pendingData")
                }
                return
            }
            if (isFlush) {
                L.d("Statistics_Log", "FLUSH--start to upload BATCH data isNetwork:$isNetwork, isRealtime:$isRealtime, fileContent:size=${pendingData.size}")
            } else {
                L.d("Statistics_Log", "[eventId:$internalEventId, realEventId:$eventId] --(⑦BATCH upload file)-- fileContent:size=${pendingData.size}")
            }
            //文件体参数
            val fileContent = StringBuilder()
            pendingData.forEachIndexed { index, bean ->
                L.d("Statistics_Log", "$index: ${bean.content}")
                // Rows are joined one per line, each ending in a newline. For example, rows "a=1"
                // and "b=2" give the file text "a=1\nb=2\n".
                fileContent.append(bean.content).append("\n")
            }
            if (TextUtils.isEmpty(fileContent.toString())) {
                return
            }
            // batchParams reads the channel entry with !!, so params must contain "channel".
            // Otherwise the NullPointerException lands in the catch below and the rows stay
            // stored.
            val (body, dataMap) = batchParams(context, fileContent, params, isRealtime)
            //是否网络日志还是普通日志
            val call = if (isNetwork) {
                ZenriTecNetClient.getInstance().apiService(IHBatchLog::class.java).uploadNetworkLogFile(dataMap, body)
            } else {
                ZenriTecNetClient.getInstance().apiService(IHBatchLog::class.java).uploadNormalLogFile(dataMap, body)
            }
            val response = call.execute()
            if (response.isSuccessful) {
                if (isFlush) {
                    L.d("Statistics_Log", "FLUSH--start to upload BATCH data isNetwork:$isNetwork, isRealtime:$isRealtime, response success")
                } else {
                    L.d("Statistics_Log", "[eventId:$internalEventId, realEventId:$eventId] --(⑧BATCH upload file response success)-- ")
                }
                //上传成功,删除数据库记录
                DBLogDataManager.getInstance().deleteLogForIds(isNetwork, pendingData)
            } else {
                if (isFlush) {
                    L.d("Statistics_Log", "FLUSH--start to upload BATCH data isNetwork:$isNetwork, isRealtime:$isRealtime, response fail")
                } else {
                    L.d("Statistics_Log", "[eventId:$internalEventId, realEventId:$eventId] --(⑧BATCH upload file response fail)-- ")
                }
                // FaunaLogger.upload is called only when the batch response failed while
                // NetworkUtils reports a connection. It is not called after exceptions, which skip
                // to the catch.
                if (NetworkUtils.isConnected()) {
                    //上传失败且网络已连接时，触发 FaunaLogger 上传
                    FaunaLogger.upload()
                }
            }
        } catch (e: Exception) {
            // The exception message is logged and the pass ends with every queried row still
            // stored.
            L.d(e.message)
        }
    }

    /**
     * 组装批量参数
     * @param context Context
     * @param fileContent StringBuilder
     * @param params MutableMap<String, String>
     * @param isRealtime Boolean
     * @return Pair<MultipartBody.Part, HashMap<String, RequestBody>>
     */
    private fun batchParams(context: Context, fileContent: StringBuilder, params: MutableMap<String, String>, isRealtime: Boolean): Pair<MultipartBody.Part, HashMap<String, RequestBody>> {
        //文件体参数
        val body = MultipartBody.Part.createFormData("file",
                "file", RequestBody.create(MultipartBody.FORM,
                GZipUtil.compress(fileContent.toString())))
        //头部header参数
        val dataMap: HashMap<String, RequestBody> = hashMapOf()

        // 按照字母序排序,用于sign
        val bodyMap = sortedMapOf<String, String>()
        // The sign covers only appid, deviceid and timestamp, sorted alphabetically, together with
        // IHCoreConfig.appKey; the other form fields are outside it. The timestamp is read once
        // and reused, so the signed value, the timestamp field and the packed content always
        // agree.
        bodyMap["appid"] = IHCoreConfig.getAppId()
        bodyMap["deviceid"] = IHDeviceUtils.getDeviceId()
        bodyMap["timestamp"] = TimeUtils.getCurrentServerTime().toString()

        // The sign flows into the sign form field, next to the three plain fields that follow.
        dataMap["sign"] = RequestBody.create(null, HttpSignTools.getSign(false, bodyMap, IHCoreConfig.appKey))

        dataMap["appid"] = RequestBody.create(null, bodyMap["appid"]!!)
        dataMap["deviceid"] = RequestBody.create(null, bodyMap["deviceid"]!!)
        dataMap["timestamp"] = RequestBody.create(null, bodyMap["timestamp"]!!)

        // userId may be missing and is passed on as null. channel must be present or the !!
        // throws.
        dataMap["content"] = RequestBody.create(null, IHStatisticsConstants.packLogContent(context, bodyMap["timestamp"]!!,
            params.get("userId"),params["channel"]!!))
        // The flag is sent as "1" for the realtime pass and as "0" for both non-realtime passes.
        dataMap["realtime"] = RequestBody.create(null, if (isRealtime) "1" else "0")
        //是否需要添加分组ID
        dataMap["groupId"] = RequestBody.create(null, IHDeviceUtils.getGroupId())
        //网络信息
        dataMap["network"] = RequestBody.create(null, NetworkUtils.getDetailNetworkType().value)
        //分辨率上传
        dataMap["resolution"] = RequestBody.create(null, IHScreenUtils.getScreenSizeStr(context))
        //是否是平板
        dataMap["isPad"] = RequestBody.create(null, if (IHDeviceUtils.isPad(context)) "1" else "0")
        //androidId
        IHDeviceUtils.getAndroidId()?.let { androidId ->
            if (androidId.isNotEmpty()) {
                // androidUniqueId is added only when the id is non-null and non-empty; otherwise
                // the field is absent from the request.
                dataMap["androidUniqueId"] = RequestBody.create(null, androidId)
            }
        }
        //oaid
        var oaId = ""
        // Any Throwable while reading the OAID leaves oaId empty, and an empty value means the
        // securityAllianceId field is omitted.
        try {
            oaId = IHOAIDComponent.getInstance().getOAID()
        } catch (ignore: Throwable) {

        }
        if (oaId.isNotEmpty()) {
            // In this request the OAID is sent only as the MD5 string from IHMD5Utils.encode,
            // never as the raw value.
            val oaIdEncode = IHMD5Utils.encode(oaId)!!
            dataMap["securityAllianceId"] = RequestBody.create(null, oaIdEncode)
        }
        return Pair(body, dataMap)
    }

    /**
     * 是否是实时日志
     * @param eventId String
     * @return Boolean
     */
    private fun isRealtimeLog(eventId: String): Boolean {
        // uploadData calls this with the internal event id to decide whether to upload immediately
        // after insertion. The set is 1000000 to 1000005, which is not the same set as
        // isAddFullParamLog.
        return ("1000000".equals(eventId, true)
                ||  "1000001".equals(eventId, true)
                ||  "1000002".equals(eventId, true)
                ||  "1000003".equals(eventId, true)
                ||  "1000004".equals(eventId, true)
                ||  "1000005".equals(eventId, true))
    }

    /**
     * 是否发送日志，他默认添加的是全量参数
     * @param eventId 事件ID
     * @return Boolean
     */
    fun isAddFullParamLog(eventId: String): Boolean {
        // This check is public and is not called anywhere in this object. It matches 1000000 to
        // 1000004 and 1000006.
        return "1000000".equals(eventId, true)
                ||  "1000001".equals(eventId, true)
                ||  "1000002".equals(eventId, true)
                ||  "1000003".equals(eventId, true)
                ||  "1000004".equals(eventId, true)
                ||  "1000006".equals(eventId, true)
    }

    /**
     * 上传缓存的日志数据
     */
    fun flushLogData(context: Context, commonParams:  MutableMap<String, String>) {
        // While uploads are not ready, nothing is queued and cached rows stay in the database.
        // ready2Upload(true) triggers a flush itself once the flag is set.
        if (!isReady2Upload) {
            L.w("Statistics_Log", "Statistics flushLogData is not ready!")
            return
        }
        // The work is queued through the same executeInSingletonThread helper as uploadData.
        // commonParams is copied inside the task, so it is read when the task runs, not when
        // flushLogData is called.
        IHThreadUtils.executeInSingletonThread {
            try {
                val map = TreeMap<String, String>()
                map.putAll(commonParams)
                // Both modes drain three groups in the same order: realtime normal, non-realtime
                // normal, then network rows. isFlush is true, so the FLUSH log messages are used.
                if (IHCoreConfig.isBatchLog()) {
                    L.d("Statistics_Log", "FLUSH--batch thread:${Thread.currentThread()}")
                    batchUpload(false, true, context, map)
                    batchUpload(false, false, context, map)
                    batchUpload(true, false, context, map)
                } else {
                    normalUpload(true, true, false)
                    normalUpload(true, false, false)
                    normalUpload(true, false, true)
                }
            } catch (e: Exception) {
                // The upload methods catch their own exceptions. This catch is reached only by
                // failures outside them, such as copying commonParams.
                L.d(e.message)
            }
        }
    }

}
