/*
 * Prepares the recommendation data the UI shows. updateRecommendLocalData merges a fresh server
 * response into the stored record and keeps local exposure history only when the server's cn order
 * is unchanged. getDisplayRecommendList reads the stored record, passes it to
 * RecommendExposureUtils and picks an order. It then drops hidden apps and moves the first pinned
 * app to the front.
 */
package com.zenritec.sdk.module.recommend.ui.utils

import com.zenritec.sdk.lib.utils.IHCoreConfig
import com.zenritec.sdk.lib.utils.L
import com.zenritec.sdk.module.recommend.IHRecommendComponent
import com.zenritec.sdk.module.recommend.bean.RecommandBean
import com.zenritec.sdk.module.recommend.ui.db.RecommendAppDataStorage

object RecommendDataUtils {
    /**
     * An app is pinned when set_top equals TOP_VALUE and removed from display when set_hidden
     * equals HIDE_VALUE.
     */
    private const val TOP_VALUE = 1
    private const val HIDE_VALUE = 1

    /**
     * 将服务端数据与本地数据合并组合成最终的推荐内容显示数据。
     * 当最新的推荐结果发生变化时不合并本地最新数据（最新的曝光时长与位置）
     */
    fun updateRecommendLocalData(serverRecommend: RecommandBean) {
        val localRecommend = RecommendAppDataStorage.getInstance().queryRecommend()
        val newestSortList = serverRecommend.result.cn
        val newestSort = RecommendSPUtils.getRecommendSortString(newestSortList)
        // The signature is built from the cn list only. When it changed, it is saved and the
        // server items keep their own exposure fields. Otherwise lastExposureTime and
        // lastExposureSortIndex are copied from stored apps with the same appid, separately for cn
        // and en.
        if (newestSort != RecommendSPUtils.getLocalNewestRecommendSort()) {
            RecommendSPUtils.setLocalNewestRecommendSort(newestSort)
        } else if (localRecommend != null) {
            localRecommend.result.cn?.forEach { localCnApp ->
                serverRecommend.result.cn?.forEachIndexed { index, newestCnApp ->
                    if (newestCnApp.appid == localCnApp.appid) {
                        serverRecommend.result.cn[index].lastExposureTime =
                            localCnApp.lastExposureTime
                        serverRecommend.result.cn[index].lastExposureSortIndex =
                            localCnApp.lastExposureSortIndex
                    }
                }
            }
            localRecommend.result.en?.forEach { localEnApp ->
                serverRecommend.result.en?.forEachIndexed { index, newestEnApp ->
                    if (newestEnApp.appid == localEnApp.appid) {
                        serverRecommend.result.en[index].lastExposureTime =
                            localEnApp.lastExposureTime
                        serverRecommend.result.en[index].lastExposureSortIndex =
                            localEnApp.lastExposureSortIndex
                    }
                }
            }
        }

        L.d("operation", "updateRecommendLocalData serverData:" + serverRecommend)
        L.d("operation", "updateRecommendLocalData localData:" + localRecommend)
        // The merged data is written only when a record is already stored, and it takes that
        // record's id; with nothing stored, the server data is not saved here.
        localRecommend?.let {
            serverRecommend.id = it.id
            RecommendAppDataStorage.getInstance().updateRecommendData(serverRecommend)
        }
    }

    /**
     * Uses the exposure-based order when RecommendExposureUtils enables it, else the component's
     * order for the current language.
     */
    private fun getSDKSortRecommendList(): List<RecommandBean.En>? {
        if (RecommendExposureUtils.recommendExposureSortEnable) {
            return RecommendExposureUtils.getSortedExposureRecommendList()
        }
        return IHRecommendComponent.getInstance().getSortedRecommendAppList(IHCoreConfig.getLanguage())
    }

    fun getDisplayRecommendList(): List<RecommandBean.En>? {
        // Returns null when nothing is stored; setExposureData receives the stored record before
        // any sorting happens.
        val recommend = RecommendAppDataStorage.getInstance().queryRecommend() ?: return null
        recommend.let {
            RecommendExposureUtils.setExposureData(it)
        }
        var sortedRecommendList = getSDKSortRecommendList()
        sortedRecommendList?.forEach {
            L.i("recommend sort top pre", it.app_name)
        }
        // 去除隐藏的APP
        sortedRecommendList = sortedRecommendList?.filter {
            it.set_hidden != HIDE_VALUE
        }
        // 找出需要放到头部的APP
        val topIndex = sortedRecommendList?.indexOfFirst {
            it.set_top == TOP_VALUE
        }
        if (topIndex != -1 && topIndex != null) {
            val copySortedRecommendList = sortedRecommendList?.toMutableList()
            val topApp = copySortedRecommendList?.get(topIndex)
            if (copySortedRecommendList != null && topApp != null) {
                copySortedRecommendList.remove(topApp)
                copySortedRecommendList.add(0, topApp)
                // This early return skips the final log of the order.
                return copySortedRecommendList
            }
        }
        sortedRecommendList?.forEach {
            L.i("recommend sort top end", it.app_name)
        }
        return sortedRecommendList
    }

    /**
     * Keeps appids in list order, duplicates included, and returns an empty list for an empty
     * input.
     */
    fun getRecommendListAppId(recommendList: List<RecommandBean.En>): MutableList<Int> {
        val sortedList = mutableListOf<Int>()
        recommendList.forEach { app ->
            sortedList.add(app.appid)
        }
        return sortedList
    }
}
