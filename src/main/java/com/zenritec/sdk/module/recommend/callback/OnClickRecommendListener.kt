/*
 * Listener that is told which recommended app the user clicked.
 */
package com.zenritec.sdk.module.recommend.callback

import com.zenritec.sdk.module.recommend.bean.IHRecommendApp

interface OnClickRecommendListener {
    fun onClick(recommendApp: IHRecommendApp)
}
