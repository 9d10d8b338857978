/*
 * Holds the event id strings that the recommend module passes to logging. Each is a compile-time
 * constant, so callers inline the value, and changing one changes what gets reported under that
 * id.
 */
package com.zenritec.sdk.module.recommend.utils

/**
 * 事件id
 */
object RecommendEventIdConstant {
    /**
     * Event id for displaying the recommend view; it is the only entry here without a description
     * of its own.
     */
    const val IHLogEventIdDisplayRecommend = "1001000"
    /**
     * 旧版本点击应用跳转
     */
    const val IHLogEventIdClickOldRecommendApp = "1001001"
    /**
     * 旧版本处理已选择的应用
     */
    const val IHLogEventIdOldHandleSelectedApp = "1001002"
    // 点击关闭按钮
    const val IHLogEventIdClose = "1001004"
    // 点击更多按钮
    const val IHLogEventIdClickShowMore = "1001005"
    /**
     * 点击隐藏按钮
     */
    const val IHLogEventIdClickHide = "1001006"
    /**
     * 点击推荐应用跳转
     */
    const val IHLogEventIdClickRecommendApp = "1001007"
    /**
     * 处理选择的应用
     */
    const val IHLogEventIdNewHandleSelectedApp = "1001008"
    /**
     * 首页推荐应用曝光
     */
    const val IHLogEventIdRecommendExposedApp = "1001010"
    /**
     * 首页推荐点击统计持续时间
     */
    const val IHLogEventIdRecommendAppDisplayTime = "1001011"
    // 点击推荐内容的群聊上报
    const val IHLogEventIdRecommendGroupClick = "1001023"
    // 进入群聊上报
    const val IHLogEventIdRecommendGroupInto = "1001024"
    // 滑动推荐群聊上报
    const val IHLogEventIdRecommendGroupSlide = "1001025"
}
