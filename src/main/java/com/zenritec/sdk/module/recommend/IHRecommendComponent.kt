/*
 * Acts as the public singleton facade for recommendation features, forwarding every API call to
 * one IHRecommendProxy and adding only null guards and thread hops. Calls that build or remove
 * views (grid view, both addRecommendView forms, removeRecommendView) go through
 * IHThreadUtils.executeInMainThread. All other calls run on the caller's thread. initialize sets
 * up the proxy once and then registers the recommendation JS bridge module with the webkit
 * component. getInstance hands out the shared object typed as the public interface.
 */
package com.zenritec.sdk.module.recommend

import android.app.Activity
import android.content.Context

import androidx.fragment.app.FragmentActivity

import com.zenritec.sdk.lib.utils.IHThreadUtils
import com.zenritec.sdk.lib.utils.language.IHLanguageType
import com.zenritec.sdk.lib.webkit.IHWebKitComponent
import com.zenritec.sdk.lib.webkit.ui.IHCloseCallback
import com.zenritec.sdk.module.recommend.bean.RecommandBean
import com.zenritec.sdk.module.recommend.bean.RecommendViewInfo
import com.zenritec.sdk.module.recommend.callback.IHFetchAndCacheRecommendCallback
import com.zenritec.sdk.module.recommend.callback.IHRecommendBenefitCallback
import com.zenritec.sdk.module.recommend.callback.IHSelectRecommendCallback
import com.zenritec.sdk.module.recommend.callback.IHShowRecommendAppsCallback
import com.zenritec.sdk.module.recommend.ui.type.IHAGDType
import com.zenritec.sdk.module.recommend.ui.type.RecommendViewType
import com.zenritec.sdk.module.recommend.webkit.IHWebKitRecommendModule

import java.util.concurrent.atomic.AtomicBoolean

/**
 * Public API. 推荐功能模块组件.
 *
 */
class IHRecommendComponent : IHPublicRecommendApi {

    /**
     * Every interface method ends in a call on this one proxy, which is created together with the
     * component.
     */
    private val mProxy = IHRecommendProxy()
    /**
     * Becomes true only at the end of a completed initialize, and destroy clears it.
     */
    private val mInitialized : AtomicBoolean = AtomicBoolean(false)

    /**
     * 获取广告推荐信息
     * @return 推荐信息
     */
    override fun getRecommendInfo(): RecommandBean? {
        return mProxy.getRecommendInfo()
    }

    /**
     * 获取排序后的app列表
     * @param languageType 语言类型
     * @return 排序后的app列表
     */
    override fun getSortedRecommendAppList(languageType: IHLanguageType?): List<RecommandBean.En>? {
        return mProxy.getSortedRecommendAppList(languageType)
    }

    override fun checkRecommendAppsStatus(recommendAppsCallback: IHShowRecommendAppsCallback?) {
        mProxy.checkRecommendAppsStatus(recommendAppsCallback)
    }

    override fun checkRecommendUserBenefit(ihBenefitCallback: IHRecommendBenefitCallback?) {
        mProxy.checkRecommendUserBenefit(ihBenefitCallback)
    }

    /**
     * 展示广告推荐app列表
     * @param activity activity
     */
    override fun showRecommendView(
        activity: Activity?,
        selectRecommendCallback: IHSelectRecommendCallback?,
        ihCloseCallback: IHCloseCallback?
    ) {
        mProxy.showRecommendView(activity, selectRecommendCallback, ihCloseCallback)
    }

    /**
     * 获取推荐视图信息
     * @param recommendViewType 推荐视图类型
     * @return 推荐视图信息
     */
    override fun getRecommendViewInfo(recommendViewType: RecommendViewType?): RecommendViewInfo? {
        // A null type returns null without calling the proxy.
        if (null == recommendViewType) {
            return null
        }
        return mProxy.getRecommendViewInfo(recommendViewType)
    }

    /**
     * 展示推荐网格视图
     * @param fragmentActivity
     * @param x                 推荐位x坐标
     * @param y                 推荐位y坐标
     * @param width             推荐位宽
     * @param height            推荐位高
     */
    override fun showRecommendGridView(
        fragmentActivity: FragmentActivity,
        x: Float,
        y: Float,
        width: Float,
        height: Float,
        selectRecommendCallback: IHSelectRecommendCallback?
    ) {
        // View work is routed to the main thread whatever thread the caller uses. Nothing reports
        // back when the grid has been shown.
        IHThreadUtils.executeInMainThread {
            mProxy.showRecommendGridView(fragmentActivity, x, y, width, height, selectRecommendCallback)
        }
    }

    /**
     * 添加推荐视图
     * @param fragmentActivity
     * @param recommendViewType 推荐视图类型
     * @param rightMargin       右边距
     * @param bottomMargin      底边距
     */
    override fun addRecommendView(
        fragmentActivity: FragmentActivity, recommendViewType: RecommendViewType?,
        rightMargin: Int,
        bottomMargin: Int,
        selectRecommendCallback: IHSelectRecommendCallback?
    ) {
        // Both the view type and the callback are required. If either is null the request is
        // dropped silently, so a null callback means no view is added.
        if (null != recommendViewType && null != selectRecommendCallback) {
            IHThreadUtils.executeInMainThread {
                mProxy.addRecommendView(fragmentActivity, recommendViewType, rightMargin, bottomMargin, selectRecommendCallback)
            }
        }
    }

    /**
     * 添加推荐视图
     * @param fragmentActivity
     * @param recommendViewType 推荐视图类型
     */
    override fun addRecommendView(
        fragmentActivity: FragmentActivity,
        recommendViewType: RecommendViewType?,
        selectRecommendCallback: IHSelectRecommendCallback?
    ) {
        // The margin-less overload applies the same null guard and the same main-thread hop.
        if (null != recommendViewType && null != selectRecommendCallback) {
            IHThreadUtils.executeInMainThread {
                mProxy.addRecommendView(fragmentActivity, recommendViewType, selectRecommendCallback)
            }
        }
    }

    /**
     * 移除推荐视图
     * @param fragmentActivity
     */
    override fun removeRecommendView(fragmentActivity: FragmentActivity) {
        // Removal takes the same main-thread route as the add calls.
        IHThreadUtils.executeInMainThread {
            mProxy.removeRecommendView(fragmentActivity)
        }
    }

    /**
     * 处理选中的app
     */
    override fun handleSelectedApp() {
        mProxy.handleSelectedApp()
    }

    /**
     * 处理选中的app
     */
    override fun handleSelectedApp(type: IHAGDType) {
        mProxy.handleSelectedApp(type)
    }

    /**
     * 下载或打开app
     * @param type
     * @param packageName
     */
    override fun downloadOrOpenApp(type: IHAGDType, packageName: String) {
        mProxy.downloadOrOpenApp(type, packageName)
    }

    /**
     * 隐藏推荐视图
     */
    override fun hideRecommendView() {
        mProxy.hideRecommendView()
    }

    /**
     * 打开 APP 或跳转下载
     * @param packageName
     */
    override fun openAppOrJumpToDownload(packageName: String) {
        mProxy.openAppOrJumpToDownload(packageName)
    }

    /**
     * 打开 APP
     * @param packageName
     */
    override fun openApp(packageName: String) {
        mProxy.openApp(packageName)
    }

    /**
     * 跳转下载
     * @param packageName
     */
    override fun jumpToDownload(packageName: String) {
        mProxy.jumpToDownload(packageName)
    }

    /**
     * 设置当前下载的广告App
     * @param currentDownload
     */
    override fun setCurrentDownload(currentDownload: RecommandBean.En?) {
        mProxy.setCurrentDownload(currentDownload)
    }

    /**
     * 获取并缓存推荐信息
     */
    override fun fetchAndCacheRecommendInfo(ihFetchAndCacheRecommendCallback: IHFetchAndCacheRecommendCallback) {
        mProxy.fetchAndCacheRecommendInfo(ihFetchAndCacheRecommendCallback)
    }

    override fun hasNewBenefits(): Boolean {
        return mProxy.hasNewBenefits()
    }

    override fun getComponentName(): String {
        return mProxy.getComponentName()
    }

    override fun initialize(context: Context) {
        // Returns early once an earlier call has run to completion and set the flag.
        if(mInitialized.get()) return

        mProxy.initialize(context)
        // Makes the recommendation JS actions reachable from web pages, and runs after the proxy
        // has been initialized.
        IHWebKitComponent.getInstance().registerModule(IHWebKitRecommendModule::class.java)

        // Set only after both steps succeed, so if either step throws, a later call tries again.
        mInitialized.set(true)
    }

    /**
     * Only the proxy is torn down. getInstance keeps returning this same object, and a later
     * initialize sets it up again because mInitialized is cleared.
     */
    override fun destroy() {
        mProxy.destroy()
        mInitialized.set(false)
    }

    companion object {

        /**
         * Volatile so that an instance written under the lock is visible to threads that read it
         * later.
         */
        @Volatile
        private var instance: IHPublicRecommendApi? = null

        /**
         * Get the instance of [IHRecommendComponent]
         *
         * @return instance of [IHRecommendComponent]
         */
        @Synchronized
        @JvmStatic
        fun getInstance() : IHPublicRecommendApi {
            // Lazy creation inside a @Synchronized method, so concurrent first calls still create
            // only one component.
            if (instance == null) {
                instance = IHRecommendComponent()
            }
            // Cannot be null here, because the branch above assigns it whenever it was empty.
            return instance!!
        }
    }
}
