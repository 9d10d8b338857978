/*
 * Declares the public contract of the recommendation module. It covers reading the recommendation
 * data and language-sorted app lists, and callback-based checks of app status and user benefits.
 * It also covers showing, adding, hiding and removing recommendation views over an activity,
 * including a grid placed at given coordinates and sizes. Other calls open an app or jump to its
 * download by package name, record the app being downloaded, and fetch and cache the data.
 * IHRecommendComponent implements it by forwarding every call to a proxy.
 */
package com.zenritec.sdk.module.recommend

import android.app.Activity

import androidx.fragment.app.FragmentActivity

import com.zenritec.sdk.lib.component.IComponent
import com.zenritec.sdk.lib.utils.language.IHLanguageType
import com.zenritec.sdk.lib.webkit.ui.IHCloseCallback
import com.zenritec.sdk.module.recommend.bean.RecommandBean
import com.zenritec.sdk.module.recommend.bean.RecommendViewInfo
import com.zenritec.sdk.module.recommend.callback.IHFetchAndCacheRecommendCallback
import com.zenritec.sdk.module.recommend.callback.IHRecommendBenefitCallback
import com.zenritec.sdk.module.recommend.callback.IHSelectRecommendCallback
import com.zenritec.sdk.module.recommend.callback.IHShowRecommendAppsCallback
import com.zenritec.sdk.module.recommend.ui.type.IHAGDType
import com.zenritec.sdk.module.recommend.ui.type.RecommendViewType

/**
 * Extends IComponent, so implementers also supply getComponentName, initialize and destroy.
 * addRecommendView and handleSelectedApp each have two overloads: one form takes margins or an
 * IHAGDType, and the other leaves those choices to the implementation. Most callbacks and type
 * parameters are nullable, so each implementation decides what a null argument does. The component
 * shown in this module drops addRecommendView when the type or callback is null, and returns null
 * from getRecommendViewInfo when the type is null.
 */
interface IHPublicRecommendApi : IComponent {

    /**
     * 获取广告推荐信息
     * @return 推荐信息
     */
    fun getRecommendInfo(): RecommandBean?

    /**
     * 获取排序后的app列表
     * @param languageType 语言类型
     * @return 排序后的app列表
     */
    fun getSortedRecommendAppList(languageType: IHLanguageType?): List<RecommandBean.En>?

    /**
     * 检查可推荐的app列表，并回调
     */
    fun checkRecommendAppsStatus(recommendAppsCallback: IHShowRecommendAppsCallback?)


    /**
     * 查询推荐用户福利获得情况
     */
    fun checkRecommendUserBenefit(ihBenefitCallback: IHRecommendBenefitCallback?)

    /**
     * 展示广告推荐app列表
     * @param activity        activity
     */
    fun showRecommendView(
        activity: Activity?,
        selectRecommendCallback: IHSelectRecommendCallback?,
        ihCloseCallback: IHCloseCallback?
    )

    /**
     * 获取推荐视图信息
     * @param recommendViewType 推荐视图类型
     * @return 推荐视图信息
     */
    fun getRecommendViewInfo(recommendViewType: RecommendViewType?): RecommendViewInfo?

    /**
     * 展示推荐网格视图
     * @param fragmentActivity
     * @param x                 推荐位x坐标
     * @param y                 推荐位y坐标
     * @param width             推荐位宽
     * @param height            推荐位高
     */
    fun showRecommendGridView(
        fragmentActivity: FragmentActivity,
        x: Float,
        y: Float,
        width: Float,
        height: Float,
        selectRecommendCallback: IHSelectRecommendCallback?
    )

    /**
     * 添加推荐视图
     * @param fragmentActivity
     * @param recommendViewType 推荐视图类型
     * @param rightMargin       右边距
     * @param bottomMargin      底边距
     */
    fun addRecommendView(
        fragmentActivity: FragmentActivity,
        recommendViewType: RecommendViewType?, rightMargin: Int, bottomMargin: Int,
        selectRecommendCallback: IHSelectRecommendCallback?
    )

    /**
     * 添加推荐视图
     * @param fragmentActivity
     * @param recommendViewType 推荐视图类型
     */
    fun addRecommendView(
        fragmentActivity: FragmentActivity,
        recommendViewType: RecommendViewType?,
        selectRecommendCallback: IHSelectRecommendCallback?
    )

    /**
     * 移除推荐视图
     * @param fragmentActivity
     */
    fun removeRecommendView(fragmentActivity: FragmentActivity)

    /**
     * 处理选中的app
     */
    fun handleSelectedApp()

    /**
     * 处理选中的app
     */
    fun handleSelectedApp(type: IHAGDType)

    /**
     * 下载或打开app
     * @param type
     * @param packageName
     */
    fun downloadOrOpenApp(type: IHAGDType, packageName: String)

    /**
     * 隐藏推荐视图
     */
    fun hideRecommendView()

    /**
     * 打开 APP 或跳转下载
     * @param packageName
     */
    fun openAppOrJumpToDownload(packageName: String)


    /**
     * 打开 APP
     * @param packageName
     */
    fun openApp(packageName: String)

    /**
     * 跳转下载
     * @param packageName
     */
    fun jumpToDownload(packageName: String)

    /**
     * 设置当前下载的广告App
     * @param currentDownload
     */
    fun setCurrentDownload(currentDownload: RecommandBean.En?)


    /**
     * 获取并缓存推荐信息
     */
    fun fetchAndCacheRecommendInfo(ihFetchAndCacheRecommendCallback: IHFetchAndCacheRecommendCallback)

    /**
     * 判断是否有新的福利
     */
    fun hasNewBenefits(): Boolean
}
