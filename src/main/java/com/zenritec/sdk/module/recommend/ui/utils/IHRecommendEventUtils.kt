/*
 * Builds analytics payloads for the recommendation list and hands them to IHStatisticsComponent
 * under fixed event codes. Callers must set displaySortedList first. The display event returns
 * early while it is null, and getRecommendCommonEventData adds the shared sort fields only when it
 * is set and a stored recommendation exists. Every public method builds a fresh map, adds its own
 * keys, merges the common fields last and posts the result. The display, selected-app and click
 * events do this on a new thread, while the exposure and display-time events run on the caller's
 * thread.
 */
package com.zenritec.sdk.module.recommend.ui.utils

import com.zenritec.sdk.lib.statistics.IHStatisticsComponent
import com.zenritec.sdk.lib.utils.IHAppUtils
import com.zenritec.sdk.lib.utils.IHCoreConfig
import com.zenritec.sdk.lib.utils.IHThreadUtils
import com.zenritec.sdk.lib.utils.L
import com.zenritec.sdk.lib.utils.language.IHLanguageType
import com.zenritec.sdk.module.recommend.bean.RecommandBean
import com.zenritec.sdk.module.recommend.ui.db.RecommendAppDataStorage
import com.zenritec.sdk.module.recommend.ui.type.RecommendType
import org.json.JSONObject

object IHRecommendEventUtils {
    /**
     * Order in which apps were shown, read by every event here, including from background threads;
     * while it is null the display event is skipped and the common fields are left out.
     */
    var displaySortedList: List<RecommandBean.En>? = null

    fun postRecommendDisplayEvent() {
        IHThreadUtils.executeInNewThread {
            try {
                if (displaySortedList == null) {
                    return@executeInNewThread
                }
                // lang is 0 only for CN and 1 for every other language.
                val langType = if (IHCoreConfig.getLanguage() == IHLanguageType.CN) 0 else 1
                val uiFieldMapEvent = HashMap<String, Any>()
                uiFieldMapEvent["lang"] = langType
                uiFieldMapEvent["langregion"] = IHCoreConfig.getCountry().value
                val appListJson = JSONObject()
                // Maps each appid, as a string key, to 0 when its scheme resolves to an installed
                // app and 1 otherwise, the reverse of the installed flag in origin_sort_apps;
                // shown [7, 9] with only 9 installed gives {"7":1,"9":0}.
                displaySortedList?.forEach {
                    if (IHAppUtils.isAppInstalled(it.app_scheme)) {
                        appListJson.put(it.appid.toString(), 0)
                    } else {
                        appListJson.put(it.appid.toString(), 1)
                    }
                }
                // Stored as a JSON string, unlike the bean lists the other events put in their
                // maps.
                uiFieldMapEvent["apps"] = appListJson.toString()
                uiFieldMapEvent.putAll(getRecommendCommonEventData())
                IHStatisticsComponent.getInstance()
                    .onEventForSDKInternal("1001000", uiFieldMapEvent)
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
        }
    }

    /**
     * The event code depends on recommendType, with OLD and NEW each having their own; any other
     * type builds the map but posts nothing.
     */
    fun postHandleSelectedAppEvent(recommendType: RecommendType, selectApp: RecommandBean.En) {
        IHThreadUtils.executeInNewThread {
            val uiFieldMapEvent = HashMap<String, Any>()
            uiFieldMapEvent["appid"] = selectApp.appid.toString()
            uiFieldMapEvent["action"] = selectApp.isInstalled // 被点击时是否已安装
            uiFieldMapEvent.putAll(getRecommendCommonEventData())
            when (recommendType) {
                RecommendType.OLD -> {
                    IHStatisticsComponent.getInstance()
                        .onEventForSDKInternal("1001002", uiFieldMapEvent)
                }

                RecommendType.NEW -> {
                    IHStatisticsComponent.getInstance()
                        .onEventForSDKInternal("1001008", uiFieldMapEvent)
                }

                else -> {}
            }
        }
    }

    /**
     * Classifies apps on the calling thread: type 1 means exposureDuration reached the threshold
     * from RecommendExposureUtils, 2 means clicked without reaching it, 3 means both. With
     * threshold 3, exposures A=5 and B=1 and clicks B then A, the result is [B:2, A:3], because
     * A's type-1 entry is removed and re-added at the end.
     */
    fun postExposedApps(
        exposureApps: List<RecommandBean.En>,
        clickApps: List<RecommandBean.En>
    ) {
        val uiFieldMapEvent = HashMap<String, Any>()
        val exposedAppList = mutableListOf<IHExposedAppEventBean>()
        for (app in exposureApps) {
            if (app.exposureDuration >= RecommendExposureUtils.recommendExposureSortSeconds) {
                // 曝光达到一定时长
                exposedAppList.add(IHExposedAppEventBean(app.appid, 1))
            }
        }
        for (app in clickApps) {
            val isExposedApp = exposedAppList.find {
                it.appId == app.appid
            }
            if (isExposedApp == null) {
                // 被点击但曝光未达到时长
                exposedAppList.add(IHExposedAppEventBean(app.appid, 2))
            } else {
                // 曝光且被点击
                exposedAppList.remove(isExposedApp)
                exposedAppList.add(IHExposedAppEventBean(app.appid, 3))
            }
        }
        // The list of data-class beans is put in the map as is, without converting it to JSON
        // here.
        uiFieldMapEvent["exposedApps"] = exposedAppList
        uiFieldMapEvent.putAll(getRecommendCommonEventData())
        IHStatisticsComponent.getInstance()
            .onEventForSDKInternal("1001010", uiFieldMapEvent)
    }

    /**
     * Lists every displayed app in displaySortedList order with its exposureDuration, or 0 when it
     * is absent from exposureApps; displayed [A, B] with exposures [B=4] gives [A:0, B:4]. A null
     * displaySortedList sends an empty list.
     */
    fun postAppsDisplayTime(exposureApps: List<RecommandBean.En>) {
        val uiFieldMapEvent = HashMap<String, Any>()
        val appDisplayList = mutableListOf<IHAppDisplayTimeEventBean>()
        displaySortedList?.let {
            for(app in it) {
                val findExposureApp = exposureApps.find { exposureApp ->
                    exposureApp.appid == app.appid
                }
                findExposureApp?.let { exposureApp ->
                    appDisplayList.add(
                        IHAppDisplayTimeEventBean(app.appid, exposureApp.exposureDuration)
                    )
                } ?: run {
                    // 没有曝光时长
                    appDisplayList.add(IHAppDisplayTimeEventBean(app.appid, 0))
                }
            }
        }
        uiFieldMapEvent["apps"] = appDisplayList
        uiFieldMapEvent.putAll(getRecommendCommonEventData())
        appDisplayList.forEach {
            L.i("DisplayRecommendEvent ${it.appId}", "${it.displayTime}")
        }
        IHStatisticsComponent.getInstance()
            .onEventForSDKInternal("1001011", uiFieldMapEvent)
    }

    /**
     * action is 1 when isInstall is true and 0 otherwise, and the event is posted from a new
     * thread.
     */
    fun postClickAppEvent(appId: Int, isInstall: Boolean) {
        try {
            IHThreadUtils.executeInNewThread {
                val uiFieldMapEvent = HashMap<String, Any>()
                uiFieldMapEvent["appid"] = appId

                if (isInstall) {
                    uiFieldMapEvent["action"] = 1
                } else {
                    uiFieldMapEvent["action"] = 0
                }
                uiFieldMapEvent.putAll(getRecommendCommonEventData())
                IHStatisticsComponent.getInstance()
                    .onEventForSDKInternal("1001001", uiFieldMapEvent)
            }
        } catch (exception: Exception) {
            L.e(exception.toString())
        }
    }

    /**
     * Returns an empty map when displaySortedList is null, no recommendation is stored, or its
     * result is null. Otherwise it records the shown order, the stored origin order with a per-app
     * installed flag (1 installed, 0 not), the server order as appid lists, and sort and policy
     * fields copied from the stored result.
     */
    private fun getRecommendCommonEventData(): HashMap<String, Any> {
        val uiFieldMapEvent = HashMap<String, Any>()
        if (displaySortedList != null) {
            val recommend = RecommendAppDataStorage.getInstance().queryRecommend() ?: return uiFieldMapEvent
            recommend.result?.let { result ->
                uiFieldMapEvent["display_sort_result"] = RecommendDataUtils.getRecommendListAppId(displaySortedList!!)
                val originSortAppList = mutableListOf<IHOriginSortAppEventBean>()
                result.origin_sort_result.forEach { app ->
                    if (IHAppUtils.isAppInstalled(app.app_scheme)) {
                        originSortAppList.add(IHOriginSortAppEventBean(app.appid, 1))
                    } else {
                        originSortAppList.add(IHOriginSortAppEventBean(app.appid, 0))
                    }
                }
                uiFieldMapEvent["origin_sort_apps"] = originSortAppList
                val serverSortList = result.server_sort_result
                uiFieldMapEvent["server_sort_result"] = RecommendDataUtils.getRecommendListAppId(serverSortList)
                uiFieldMapEvent["sort_type"] = result.sort_type
                uiFieldMapEvent["sort_index"] = result.sort_index
                uiFieldMapEvent["policy_id"] = result.policy_id
                uiFieldMapEvent["is_inv"] = result.is_inv
                uiFieldMapEvent["inv_id"] = result.inv_id
                uiFieldMapEvent["group_code"] = result.group_code
                uiFieldMapEvent["publish_version"] = result.publish_version
            }
        }
        return uiFieldMapEvent
    }

    data class IHExposedAppEventBean(
        val appId: Int,
        val exposedType: Int,
    )

    data class IHAppDisplayTimeEventBean(
        val appId: Int,
        val displayTime: Long,
    )

    data class IHOriginSortAppEventBean(
        val appId: Int,
        val installed: Int
    )
}
