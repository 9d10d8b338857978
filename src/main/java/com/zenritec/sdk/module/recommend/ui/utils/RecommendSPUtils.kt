/*
 * Stores one string under a fixed key in the shared-preferences storage, and builds such a string
 * from the appids of a recommendation list in their list order.
 */
package com.zenritec.sdk.module.recommend.ui.utils

import com.zenritec.sdk.lib.persistence.sp.IHSpStorage
import com.zenritec.sdk.module.recommend.bean.RecommandBean

object RecommendSPUtils {

    private const val NEWEST_RECOMMEND_SORT_TAG = "NEWEST_RECOMMEND_SORT_TAG"

    /**
     * 获取本地最新推荐排序
     */
    fun getLocalNewestRecommendSort(): String? {
        return IHSpStorage.getInstance().getString(NEWEST_RECOMMEND_SORT_TAG)
    }

    /**
     * 设置本地最新推荐排序
     */
    fun setLocalNewestRecommendSort(sortString: String) {
        IHSpStorage.getInstance().putString(NEWEST_RECOMMEND_SORT_TAG, sortString)
    }

    /**
     * 获取排序唯一标识
     */
    fun getRecommendSortString(recommendList: List<RecommandBean.En>): String {
        var sortString = ""
        // Each appid is followed by a dash, so appids 5 and 7 in that order give "5-7-".
        recommendList.forEach { recommendBean ->
            sortString += "${recommendBean.appid}-"
        }
        return  sortString
    }

}
