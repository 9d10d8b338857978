/*
 * Tracks how long recommended-app items stay visible in a RecyclerView, and turns that into
 * reported events and a stored display order. Scroll, exit and reset work is posted to the single
 * exposure thread, so those tasks never overlap and run in the order they were posted. The items of
 * visible views gather in the appeared list. Once they leave view they move into the exposure list
 * with an accumulated duration, while clicks are collected separately. On exit the lists are
 * reported, optionally written back to storage as last-exposure time and position, then cleared;
 * getSortedExposureRecommendList later reads that stored data to order items.
 */
package com.zenritec.sdk.module.recommend.ui.utils

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.zenritec.sdk.lib.platform.utils.IHConstants
import com.zenritec.sdk.lib.utils.CollectionUtils
import com.zenritec.sdk.lib.utils.IHAppUtils
import com.zenritec.sdk.lib.utils.IHCoreConfig
import com.zenritec.sdk.lib.utils.L
import com.zenritec.sdk.lib.utils.TimeUtils
import com.zenritec.sdk.lib.utils.language.IHLanguageType
import com.zenritec.sdk.lib.widget.util.IHRecyclerViewEventManager
import com.zenritec.sdk.module.recommend.R
import com.zenritec.sdk.module.recommend.bean.RecommandBean
import com.zenritec.sdk.module.recommend.ui.db.RecommendAppDataStorage
import com.zenritec.sdk.module.recommend.ui.view.RecommendItemView
import java.util.ArrayList
import java.util.Collections

object RecommendExposureUtils {
    // 曝光时长
    var recommendExposureSortSeconds = 5

    // 曝光排序配置
    var recommendExposureSortEnable = false

    // 出现曝光数据列表,最后要上报的
    private var mAppearedRecommendList = Collections.synchronizedList<RecommandBean.En>(mutableListOf())

    // 曝光数据列表
    @Volatile
    private var mExposureRecommendList =
        Collections.synchronizedList<RecommandBean.En>(mutableListOf())

    // 点击数据列表
    private val mClickRecommendList =
        Collections.synchronizedList<RecommandBean.En>(mutableListOf())

    /**
     * Sorting is enabled only when inv_exposed is 1 and inv_exposed_second is positive; for
     * example inv_exposed 1 with inv_exposed_second 0 disables it and sets the threshold to 0.
     */
    fun setExposureData(recommend: RecommandBean) {
        val result = recommend.result
        if (result != null && result.inv_exposed == 1 && result.inv_exposed_second > 0) {
            recommendExposureSortEnable = result.inv_exposed == 1
            recommendExposureSortSeconds = result.inv_exposed_second
        } else {
            recommendExposureSortEnable = false
            recommendExposureSortSeconds = 0
        }
    }

    /**
     * Expects the view to contain R.id.recommend_item with a non-null bean; otherwise this throws,
     * and the caller's catch block ends that whole task early.
     */
    private fun getItemViewData(view: View): RecommandBean.En {
        return view.findViewById<RecommendItemView>(R.id.recommend_item).mRecommendBean!!
    }

    /**
     * Adds the time since startExposureTime to the duration: a first entry with start 1000 and
     * current time 4000 gets duration 3000. A later exposure of the same appid adds its own
     * elapsed time to the stored entry.
     */
    private fun addRecommendToExposureList(recommend: RecommandBean.En) {
        try {
            val first = mExposureRecommendList.firstOrNull {
                it.appid == recommend.appid
            }
            if (first == null) {
                recommend.exposureDuration =
                    TimeUtils.getCurrentServerTime() - recommend.startExposureTime
                recommend.startExposureTime = 0

                mExposureRecommendList.add(recommend)
            } else {
                val indexOf = mExposureRecommendList.indexOf(first)
                mExposureRecommendList[indexOf].exposureDuration =
                    mExposureRecommendList[indexOf].exposureDuration +
                            (TimeUtils.getCurrentServerTime() - recommend.startExposureTime)
            }
        } catch (e: Throwable) {

        }
    }

    /**
     * Mutates the given list in place and returns it, so the caller can assign the result straight
     * back onto the stored recommendation.
     */
    private fun updateExposureRecommendLastExposureTime(
        recommendList: ArrayList<RecommandBean.En>,
        time: Long
    ): ArrayList<RecommandBean.En> {
        try {
            for (i in recommendList.indices) {
                val en = recommendList[i]

                // The threshold is inclusive: with recommendExposureSortSeconds 5, an entry with
                // exposureDuration 5 matches and one with 4 does not.
                val findObj = mExposureRecommendList.firstOrNull {
                    (it.appid == en.appid && it.exposureDuration >= recommendExposureSortSeconds)
                }
                if (findObj != null) {
                    recommendList[i].exposureDuration = 0
                    recommendList[i].startExposureTime = 0
                    // 变更最后一次曝光时间， 用于排序
                    recommendList[i].lastExposureTime = time

                    L.i(
                        "lastExposureTime",
                        recommendList[i].app_name + ":" + recommendList[i].lastExposureTime
                    )
                }

                // A clicked item is stamped whatever its exposure duration, so a click alone is
                // enough to give it the current time for sorting.
                val findClickObj = mClickRecommendList.firstOrNull {
                    it.appid == en.appid
                }
                if (findClickObj != null) {
                    recommendList[i].exposureDuration = 0
                    recommendList[i].startExposureTime = 0
                    // 变更最后一次曝光时间， 用于排序
                    recommendList[i].lastExposureTime = time
                    L.i(
                        "lastExposureTime",
                        recommendList[i].app_name + ":" + recommendList[i].lastExposureTime
                    )
                }
            }
        } catch (e: Throwable) {

        }
        return recommendList
    }

    /**
     * Posted to the exposure thread, so this add is ordered with the exit task and never overlaps
     * it.
     */
    fun addToClickList(recommend: RecommandBean.En) {
        RecommendExposureHandlerUtils.postTaskToExposureThread {
            mClickRecommendList.add(recommend)
        }
    }

    /**
     * Runs as two passes on the exposure thread, both using the 0.7 visibility fraction. The first
     * pass starts timing newly exposed items. The second pass closes the timing of items that are
     * no longer exposed.
     */
    fun handleScrollEvent(recyclerView: RecyclerView) {
        RecommendExposureHandlerUtils.postTaskToExposureThread {
            try {
                val visibleViews = IHRecyclerViewEventManager.getInstance()
                    .getVisibleViews(recyclerView, 0.7f)

                if (visibleViews != null) {
                    for (view in visibleViews) {
                        val itemViewData = getItemViewData(view)
                        val findObj = mAppearedRecommendList.firstOrNull {
                            it.appid == itemViewData.appid
                        }
                        // Only an appid not already in the appeared list gets a start time, so an
                        // item that stays on screen keeps its original start.
                        if (findObj == null) {
                            val exposureView = IHRecyclerViewEventManager.getInstance()
                                .isExposureView(view, 0.7f)
                            if (exposureView) {
                                getItemViewData(view).startExposureTime =
                                    TimeUtils.getCurrentServerTime()
                                mAppearedRecommendList.add(itemViewData)
                            }
                        }
                    }
                }

                // An appeared item is kept while any visible view with the same appid still passes
                // isExposureView; otherwise its elapsed time is moved into the exposure list. The
                // item is kept rather than its view, which a scroll may rebind to another app.
                val newAppearedRecommendList = ArrayList<RecommandBean.En>()
                for (appearedItem in mAppearedRecommendList) {
                    // 还存在当前列表，就不管
                    // 查找所有可见相同的view
                    var existView = false
                    if (visibleViews != null) {
                        for (v in visibleViews) {
                            if (appearedItem.appid == getItemViewData(v).appid) {
                                val exposureView = IHRecyclerViewEventManager.getInstance()
                                    .isExposureView(v, 0.7f)
                                if (exposureView) {
                                    existView = true
                                }
                            }
                        }
                    }

                    if (!existView) {
                        addRecommendToExposureList(appearedItem)
                    } else {
                        newAppearedRecommendList.add(appearedItem)
                    }
                }

                // Replacing the list drops every item whose exposure was just recorded, so its
                // time cannot be counted again on the next scroll.
                mAppearedRecommendList = newAppearedRecommendList
            } catch (e: Throwable) {

            }
        }
    }

    /**
     * Runs on the exposure thread after any scroll tasks already queued, so their durations are
     * included before anything is reported.
     */
    fun handleRecommendActivityExitEvent() {
        RecommendExposureHandlerUtils.postTaskToExposureThread {
            try {
                for (recommendItem in mAppearedRecommendList) {
                    addRecommendToExposureList(recommendItem)
                }
                // Flushing first means items still on screen at exit are counted before the lists
                // are reported and before the stored order is updated.
                mAppearedRecommendList.clear()

                // 上报曝光和点击
                IHRecommendEventUtils.postExposedApps(
                    mExposureRecommendList,
                    mClickRecommendList
                )
                // 上报曝光时长
                IHRecommendEventUtils.postAppsDisplayTime(mExposureRecommendList)

                for (recommendApp in mExposureRecommendList) {
                    L.i("exposureRecommend", recommendApp.app_name + ":" + recommendApp.exposureDuration)
                }


                // 更新数据库
                if (recommendExposureSortEnable) {
                    // 查询数据库
                    val recommend = RecommendAppDataStorage.getInstance().queryRecommend()
                    // One timestamp is shared by the en and cn lists, so matching items in both
                    // get the same lastExposureTime.
                    val currentServerTime = TimeUtils.getCurrentServerTime()
                    recommend?.result?.en =
                        if (recommend == null || recommend.result?.en == null) {
                            null
                        } else {
                            updateExposureRecommendLastExposureTime(
                                recommend.result!!.en!! as ArrayList<RecommandBean.En>,
                                currentServerTime
                            )
                        }
                    recommend?.result?.cn =
                        if (recommend == null || recommend.result?.cn == null) {
                            null
                        } else {
                            updateExposureRecommendLastExposureTime(
                                recommend.result!!.cn!! as ArrayList<RecommandBean.En>,
                                currentServerTime
                            )
                        }

                    // Each stored item gets its position in the current display list as
                    // lastExposureSortIndex; items missing from that list keep their previous
                    // index.
                    val displayRecommendList = RecommendDataUtils.getDisplayRecommendList()

                    recommend?.result?.en?.indices?.forEach {
                        val recommendApp = recommend.result?.en?.get(it)
                        displayRecommendList?.forEachIndexed { index, en ->
                            if (recommendApp?.appid == en.appid) {
                                recommend.result?.en?.get(it)?.lastExposureSortIndex = index
                            }
                        }
                    }

                    recommend?.result?.cn?.indices?.forEach {
                        val recommendApp = recommend.result?.cn?.get(it)
                        displayRecommendList?.forEachIndexed { index, en ->
                            if (recommendApp?.appid == en.appid) {
                                recommend.result?.cn?.get(it)?.lastExposureSortIndex = index
                            }
                        }
                    }

                    if (recommend != null) {
                        // 更新到数据库
                        RecommendAppDataStorage.getInstance().updateRecommendData(recommend)
                    }
                }

                // Clearing comes last because the reports and the stored update above both read
                // these lists.
                mExposureRecommendList.clear()
                mClickRecommendList.clear()

            } catch (e: Throwable) {

            }
        }
    }

    /**
     * Reads storage on the caller's thread and returns null when nothing is stored. The cn list is
     * used for CN and the en list for every other language.
     */
    fun getSortedExposureRecommendList(): List<RecommandBean.En>? {
        // 查询数据库
        val recommend = RecommendAppDataStorage.getInstance().queryRecommend() ?: return null
        val result = recommend.result ?: return null
        val afterList = ArrayList<RecommandBean.En>()

        val recommendList: List<RecommandBean.En>? = when (IHCoreConfig.getLanguage()) {
            IHLanguageType.CN -> result.cn
            IHLanguageType.EN -> result.en
            else -> result.en
        } ?: return null

        recommendList!!.forEach {
            L.i(
                "recommend sort lastExposureSortIndex " + it.app_name,
                it.lastExposureSortIndex.toString()
            )
        }

        recommendList!!.forEach {
            L.i(
                "recommend sort index pre",
                it.app_name
            )
        }

        // 先按曝光排序位置排序
        val sortedBy = recommendList.sortedBy {
            it.lastExposureSortIndex
        }

        sortedBy.forEach {
            L.i(
                "recommend sort index end",
                it.app_name
            )
        }

        // 再按最后一次曝光时间排序
        // 没有曝光过的时间是0
        // 曝光过的，lastExposureTime代表最后的曝光时间
        // 时间较小的排在之前， 越大的越晚曝光，放在越后面
        val sortedBy1 = sortedBy!!.sortedBy {
            // Kotlin's sortedBy is stable, so items with equal lastExposureTime keep their
            // lastExposureSortIndex order; never-exposed items (time 0) come first.
            it.lastExposureTime
        }

        sortedBy1.forEach {
            L.i(
                "recommend sort lastExposureTime end",
                it.app_name
            )
        }

        // 按安装排序
        var installedCount = 0
        if (!CollectionUtils.isEmpty(sortedBy1)) {
            for (app in sortedBy1) {
                // Uninstalled apps are inserted just before the installed block, so both groups
                // keep their sorted order. For example, A installed, B not, C installed and D not
                // gives B, D, A, C.
                if (result.inv_installed == 1) {
                    // 没有安装
                    if (!IHAppUtils.isAppInstalled(app.app_scheme)) {
                        app.isInstalled = IHConstants.UN_INSTALLED
                        // 插入到已安装应用之前
                        afterList.add(afterList.size - installedCount, app)
                    } else {
                        if (IHAppUtils.isAppInstalled(app.app_scheme)) {
                            installedCount++
                            app.isInstalled = IHConstants.INSTALLED
                            afterList.add(app)
                        }
                    }
                } else {
                    // When install sorting is off, only the isInstalled flags are set and the
                    // time-sorted order is kept.
                    if (IHAppUtils.isAppInstalled(app.app_scheme)) {
                        app.setInstalled(IHConstants.INSTALLED)
                    } else {
                        app.setInstalled(IHConstants.UN_INSTALLED)
                    }
                    afterList.add(app)
                }
            }
        }

        sortedBy1.forEach {
            L.i(
                "recommend sort install end",
               it.app_name
            )
        }

        // Returns an empty list when the sorted list is empty.
        return afterList
    }

    // 清空曝光时间
    fun resetDBExposureData() {
        // Runs on the exposure thread so it stays ordered with exit tasks. Only lastExposureTime
        // is zeroed; lastExposureSortIndex keeps its stored value.
        RecommendExposureHandlerUtils.postTaskToExposureThread {
            // 查询数据库
            val recommend = RecommendAppDataStorage.getInstance().queryRecommend()
            recommend?.result?.en?.forEach {
                it.lastExposureTime = 0
            }

            recommend?.result?.cn?.forEach {
                it.lastExposureTime = 0
            }

            if (recommend != null) {
                // 更新到数据库
                RecommendAppDataStorage.getInstance().updateRecommendData(recommend)
            }
        }
    }
}
