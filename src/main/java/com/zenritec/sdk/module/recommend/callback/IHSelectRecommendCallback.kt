/*
 * Callback told which recommended app the user picked and whether it is installed.
 */
package com.zenritec.sdk.module.recommend.callback

import com.zenritec.sdk.module.recommend.bean.IHRecommendApp

interface IHSelectRecommendCallback {
    fun onSelected(recommendApp: IHRecommendApp, isInstalled: Boolean)
}
