/*
 * Fetches launch-ad data from the server, caches it and its images, and later picks one cached ad
 * at random by weight to show as a splash view. initialize registers for app lifecycle and
 * login-success events and fetches once, and each login fetches again. downloadLaunchPic stores
 * the ad list and image files that showSplashView reads back, so an ad is shown only once its data
 * and its image for the current orientation are both cached. mAdLastShowTime, set whenever the app
 * goes to background, and mAdIntervalTime together gate how often a splash can appear.
 */
package com.zenritec.sdk.module.ad

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils

import com.zenritec.sdk.lib.account.IHAccountComponent
import com.zenritec.sdk.lib.account.utils.sp.AccountAppSP
import com.zenritec.sdk.lib.environment.IHEnvironmentComponent
import com.zenritec.sdk.lib.network.ZenriTecNetClient
import com.zenritec.sdk.lib.network.rx.scheduler.IoMainScheduler
import com.zenritec.sdk.lib.network.utils.SynDownloadUtils
import com.zenritec.sdk.lib.router.IHRouter
import com.zenritec.sdk.lib.router.message.IMessageComponent
import com.zenritec.sdk.lib.utils.CollectionUtils
import com.zenritec.sdk.lib.utils.FileUtils
import com.zenritec.sdk.lib.utils.IHAppUtils
import com.zenritec.sdk.lib.utils.IHNumberUtils
import com.zenritec.sdk.lib.utils.IHScreenUtils
import com.zenritec.sdk.lib.utils.IHThreadUtils
import com.zenritec.sdk.lib.utils.L
import com.zenritec.sdk.lib.utils.PicCacheUtil
import com.zenritec.sdk.lib.utils.TimeUtils
import com.zenritec.sdk.lib.utils.UtilsModule
import com.zenritec.sdk.lib.utils.lifecycle.AppLifecycleManager
import com.zenritec.sdk.lib.utils.lifecycle.IAppLifecycleListener
import com.zenritec.sdk.module.ad.api.IHGetAdApi
import com.zenritec.sdk.module.ad.bean.LaunchBean
import com.zenritec.sdk.module.ad.cache.AdsCacheUtil
import com.zenritec.sdk.module.ad.callback.IHADCallback
import com.zenritec.sdk.module.ad.view.AdsView

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.lang.ref.WeakReference
import java.util.TreeMap
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Description: 广告组件入口
 */
class IHADComponent : IHPublicADApi, IAppLifecycleListener, IMessageComponent.Listener {
    /**
     * Starts at 0, so before any move to background the gate in showSplashView measures the whole
     * current server time against the interval.
     */
    @Volatile
    private var mAdLastShowTime: Long = 0
    private var mContext: Context? = null
    private val mInitialized: AtomicBoolean = AtomicBoolean(false)
    /**
     * Held weakly so this component does not keep the view alive; showSplashView also uses it to
     * avoid creating a second view while one is still added.
     */
    private var mAdsView: WeakReference<AdsView>? = null

    override fun getComponentName(): String {
        return "IHADComponent"
    }

    /**
     * mContext must be set before getAdsInfo, which returns early without a context; a second call
     * does nothing until destroy resets the flag.
     */
    override fun initialize(context: Context) {
        if (mInitialized.get()) {
            return
        }
        mContext = context
        AppLifecycleManager.getInstance().addAppLifecycleListener(this)
        getAdsInfo()
        IHRouter.registerActionListener("ih_sdk_action_login_success", this)
        mInitialized.set(true)
    }

    override fun onReceive(action: String, result: Bundle?) {
        when (action) {
            "ih_sdk_action_login_success" -> {
                // 获取广告数据
                getAdsInfo()
            }
        }
    }

    private fun getAdsInfo() {
        if (IHEnvironmentComponent.getInstance().isObtevex(UtilsModule.getApp())
            || IHEnvironmentComponent.getInstance().isAHaworld(UtilsModule.getApp())) {
            // Obtevex 和 AHaworld 环境不拉取广告
            return
        }
        // 获取屏幕宽高信息
        val context = mContext ?: return
        // Captured before the request so onNext can compare it with whoever is logged in when the
        // response arrives.
        var userId: String? = null
        if (IHAccountComponent.getInstance().isLogin()) {
            userId = IHAccountComponent.getInstance().getCurrentUserId()
        }
        ZenriTecNetClient.getInstance().apiService(IHGetAdApi::class.java)
            .getAds(userId, "android", IHScreenUtils.getScreenWidth(context), IHScreenUtils.getScreenHeight(context),
                IHAppUtils.getAppVersionName())
            .compose(IoMainScheduler())
            .subscribe(object : Observer<LaunchBean> {
                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(t: LaunchBean) {
                    var currentUserId: String? = userId
                    // A logged-out request is treated as an empty id, so its response is kept only
                    // if getCurrentUserId also returns an empty string by then; a login or account
                    // switch mid-request drops the response.
                    if (currentUserId == null) {
                        currentUserId = ""
                    }
                    if (currentUserId != IHAccountComponent.getInstance().getCurrentUserId()) {
                        // 账号信息不一致，抛弃
                        return
                    }
                    if (t.isSuccess() && t.result != null) {
                        downloadLaunchPic(t)
                    }
                }

                override fun onError(e: Throwable) {
                }

                override fun onComplete() {

                }
            })
    }

    /**
     * 串行下载广告图片
     * @param launchBean 广告信息
     */
    fun downloadLaunchPic(launchBean: LaunchBean) {
        // The ad list is cached before any image download, so showSplashView can see ads whose
        // images are not on disk yet; it skips those until their files exist.
        AdsCacheUtil.savAdsObject(launchBean)
        Observable.just(launchBean)
            .flatMap {
                val list: MutableList<String> = mutableListOf()
                // Each ad contributes both its landscape and portrait URLs so either orientation
                // can be shown later; empty URLs are dropped by the filter below.
                for (data in launchBean.result.data) {
                    data?.resource_url?.let {
                        list.add(it.landscape)
                        list.add(it.portrait)
                    }
                }
                Observable.fromIterable(list)
            }
            .filter { s -> !TextUtils.isEmpty(s) }
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(Schedulers.io())
            .subscribe({ s ->
                val name = FileUtils.createMd5FileName(s)
                // The file name is the MD5-based name of the URL, the same name showSplashView
                // looks up; URLs already cached are not downloaded again, and the empty error
                // handler ignores failures.
                if (TextUtils.isEmpty(PicCacheUtil.isExist(name))) {
                    val suc = SynDownloadUtils.executeDownload(s)
                    PicCacheUtil.saveNurmalFile(name, suc)
                }
            }, {

            }, {

            })

    }

    override fun showSplashView(activity: Activity, callback: IHADCallback): Boolean {
        val isNewUser = AccountAppSP.isFirstInstall()
        if (isNewUser) {
            // 第一次安装则第一次不显示广告
            return false
        }
        // A splash that is already added counts as shown, so repeated calls do not stack views.
        if (mAdsView?.get() != null && mAdsView!!.get()!!.isAdded()) {
            return true
        }
        L.v(
            "showtime:" + mAdLastShowTime +
                " currentTime:" + (TimeUtils.getCurrentServerTime() - mAdLastShowTime) +
                " delayTime:" + mAdIntervalTime)
        // Runs only when more than mAdIntervalTime has passed since mAdLastShowTime; an elapsed
        // value exactly equal to the interval still returns false.
        if (TimeUtils.getCurrentServerTime() - mAdLastShowTime > mAdIntervalTime) {
            // 判断时间是否到了
            val isPortrait = (activity.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT)
            val data = AdsCacheUtil.getAdsCache()
            if (data == null || data.result == null || CollectionUtils.isEmpty(data.result.data)) {
                return false
            }
            // 获取所有广告并累加权重后判断是否可显示
            val showList = data.result.data
            val newList: MutableList<LaunchBean.Data> = mutableListOf()
            var count = 0
            showList.forEach {
                if (it != null && it.resource_url != null) {
                    val currentTime = TimeUtils.getCurrentServerTime()
                    // Both bounds are inclusive, so an ad is eligible at exactly its begin and end
                    // times.
                    if (currentTime >= it.begin && currentTime <= it.end) {
                        // 在开始时间和结束时间范围内
                        val imageUrl = if (isPortrait) {
                            it.resource_url.portrait
                        } else {
                            it.resource_url.landscape
                        }
                        if (TextUtils.isEmpty(imageUrl)) {
                            // 没有图片链接
                            return@forEach
                        }
                        val imageName = FileUtils.createMd5FileName(imageUrl)
                        val localPath = PicCacheUtil.isExist(imageName)
                        if (TextUtils.isEmpty(localPath)) {
                            // 本地没有对应的图片缓存则跳过
                            return@forEach
                        }
                        // 添加到新列表中并累加权重
                        newList.add(it)
                        // count becomes the total weight of eligible ads only; ads skipped for
                        // time, URL or missing image add nothing.
                        count += it.weight
                    }
                }
            }
            if (!CollectionUtils.isEmpty(newList)) {
                var i = 0F
                val treeMap = TreeMap<Float, LaunchBean.Data>()
                // Keys are running weight totals, so each ad owns the range ending at its key.
                // Example: weights 2 and 3 give keys 2.0 and 5.0 and a count of 5.
                newList.forEach {
                    i += it.weight.toFloat()
                    treeMap[i] = it
                }
                // 按随机数落入的累计权重区间选出广告进行展示
                val current = IHNumberUtils.randomInt(count)
                L.v("ads current random:$current")
                // TreeMap keys iterate in ascending order, so the first key not below the random
                // value picks the ad. With keys 2.0 and 5.0, a random 3 skips 2.0 and selects the
                // second ad.
                for (i in treeMap.keys) {
                    if (current <= i) {
                        if (treeMap[i] != null) {
                            // The view is built and added on the main thread, and true is returned
                            // before that runs, so mAdsView may still be null or unadded right
                            // after this call.
                            IHThreadUtils.executeInMainThread(Runnable {
                                mAdsView = WeakReference(AdsView(activity))
                                mAdsView!!.get()!!.addAdsView(activity, isPortrait, treeMap[i], callback)
                            })
                            return true
                        }
                    }
                }
            }
            return false
        }
        return false
    }

    override fun hideSplashView() {
        if (mAdsView?.get() != null) {
            // Clearing the reference lets the next showSplashView create a fresh view.
            mAdsView?.get()?.dismissAds(3)
            mAdsView = null
        }
    }

    override fun setSplashTimeInterval(interval: Int) {
        if (interval > 0) {
            mAdIntervalTime = interval
        }
    }

    /**
     * Undoes initialize's registrations and clears the flag so initialize can run again; mAdsView
     * and mAdLastShowTime stay as they are.
     */
    override fun destroy() {
        mContext = null
        IHRouter.unregisterActionListener("ih_sdk_action_login_success", this)
        AppLifecycleManager.getInstance().removeAppLifecycleListener(this)
        mInitialized.set(false)
    }

    override fun onForeground() {
    }

    override fun onBackground() {
        // The interval is counted from the last move to background, not from when a splash was
        // shown, so a showSplashView call within the interval after coming back returns false.
        mAdLastShowTime = TimeUtils.getCurrentServerTime()
    }

    companion object {
        /**
         * 广告页面显示间隔时间，单位秒
         */
        @JvmField
        var mAdIntervalTime: Int = 30 * 60

        @Volatile
        private var instance: IHPublicADApi? = null

        /**
         * Creation is synchronized and lazy, so concurrent first calls still get one shared
         * instance.
         */
        @JvmStatic
        @Synchronized
        fun getInstance(): IHPublicADApi {
            if (instance == null) {
                instance = IHADComponent()
            }
            return instance!!
        }
    }
}
