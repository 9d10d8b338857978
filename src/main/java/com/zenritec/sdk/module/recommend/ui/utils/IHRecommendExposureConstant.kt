/*
 * Shared constant for recommendation exposure checks.
 */
package com.zenritec.sdk.module.recommend.ui.utils

object IHRecommendExposureConstant {
    /**
     * 判断推荐控件是否已曝光时使用的显示比例阈值。
     */
    const val RECOMMEND_VIEW_OUT_PERCENT = 0.7f
}
