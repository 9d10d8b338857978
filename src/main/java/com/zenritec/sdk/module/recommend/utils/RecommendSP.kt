/*
 * Tracks, per logged-in user, the highest benefit grant timestamp seen for the currently
 * recommended apps, stored in the app_extra preferences. hasNewBenefits reports whether a newer
 * grant has appeared since the last saveBenefitGrantTs call. Both methods build the same app id
 * list from the component's cn recommend list. Both then ask the router's get_max_grants data for
 * the maximum, so the two values are computed the same way.
 */
package com.zenritec.sdk.module.recommend.utils

import android.os.Bundle
import com.zenritec.sdk.lib.account.IHAccountComponent
import com.zenritec.sdk.lib.router.IHRouter
import com.zenritec.sdk.lib.utils.CollectionUtils
import com.zenritec.sdk.lib.utils.persistence.SPUtils
import com.zenritec.sdk.module.recommend.IHRecommendComponent

object RecommendSP {

    private const val APP_EXTRA_INFO_SP_NAME = "app_extra"
    /**
     * 保存推荐应用的最大权益发放时间戳
     */
    fun saveBenefitGrantTs() {
        // When the router reports an empty benefit list, the stored timestamp is left untouched
        // rather than overwritten with zero.
        val listIsEmpty = IHRouter.getData("check_benefit_list").result?.getBoolean("list_is_empty", false) ?: false
        if (listIsEmpty) {
            return
        }
        val tempAppIdList = getRecommendAppIdList()
        val result = IHRouter.getData("get_max_grants", Bundle().apply {
            putStringArrayList("recommend_app_id_list", tempAppIdList)
        }).result
        // A missing result stores 0, so hasNewBenefits will later report true for any positive
        // maximum.
        val maxGrantTs = result?.getInt("maxGrantTs") ?: 0
        SPUtils.getInstance(APP_EXTRA_INFO_SP_NAME).put(benefitGrantTsKey(), maxGrantTs)
    }

    /**
     * Returns null rather than an empty list when the cn list is empty; null items are skipped,
     * and each appid is stored through toString.
     */
    private fun getRecommendAppIdList(): ArrayList<String>? {
        val appList = IHRecommendComponent.getInstance().getRecommendInfo()?.result?.cn
        var tempAppIdList: ArrayList<String>? = null
        if (!CollectionUtils.isEmpty(appList)) {
            tempAppIdList = ArrayList()
            appList?.forEach { item ->
                item?.run {
                    tempAppIdList.add(this.appid.toString())
                }
            }
        }
        return tempAppIdList
    }

    /**
     * 只要当前最大的发放时间戳大于已保存的时间戳，就认为有新的权益发放
     */
    fun hasNewBenefits(): Boolean {
        val lastTs = SPUtils.getInstance(APP_EXTRA_INFO_SP_NAME).getInt(benefitGrantTsKey(), 0)
        val recommendAppIdList = getRecommendAppIdList()
        val ts = IHRouter.getData("get_max_grants", Bundle().apply {
            putStringArrayList("recommend_app_id_list", recommendAppIdList)
        }).result?.getInt("maxGrantTs") ?: 0
        // Strict comparison: an equal timestamp, or both sides falling back to 0, counts as no new
        // benefits.
        return ts > lastTs
    }

    /**
     * The key is benefit_grant_ts, suffixed with _userid when logged in with an account, so each
     * user keeps a separate value; logged-out users share the bare key.
     */
    private fun benefitGrantTsKey(): String {
        val sb = StringBuilder("benefit_grant_ts")
        if (IHAccountComponent.getInstance().isLogin()) {
            IHAccountComponent.getInstance().getCurrentAccount()?.run {
                sb.append("_").append(this.userid)
            }
        }
        return sb.toString()
    }
}
