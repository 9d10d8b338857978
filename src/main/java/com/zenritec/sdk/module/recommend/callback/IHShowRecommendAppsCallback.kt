/*
 * Callback answering whether the recommended apps are ready to show (every file cached), with the ready apps.
 */
package com.zenritec.sdk.module.recommend.callback

import com.zenritec.sdk.module.recommend.bean.IHRecommendApp

fun interface IHShowRecommendAppsCallback {
    fun onResult(isReady: Boolean, appList: List<IHRecommendApp>?)
}
