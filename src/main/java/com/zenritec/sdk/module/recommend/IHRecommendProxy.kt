/*
 * Keeps one in-memory copy of the recommended-app data and builds the recommendation UI from it: a
 * full-screen activity, small or wide buttons attached to the window's decor view, and a
 * positioned grid. Startup, network-change broadcasts and timed retries all lead to
 * fetchRecommendData. A successful response goes to handleRecommendData, which downloads every
 * icon, image, SVGA, GIF and classification icon on an IO thread and swaps each remote URL for its
 * local cache path. If every required file arrives, recommendLock is set, the data is written to
 * local storage, and further fetches stop. If any required file is missing, isDeform is set and a
 * retry is scheduled. The view methods share the flags mShowedOfRecommendView, mShowedOfGridView
 * and isAnimatingOfRecommendView, so add, show, hide and remove have to be called in order on the
 * same instance.
 */
package com.zenritec.sdk.module.recommend

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenritec.sdk.lib.account.IHAccountComponent
import com.zenritec.sdk.lib.environment.IHEnvironmentComponent
import com.zenritec.sdk.lib.model.FailMessage
import com.zenritec.sdk.lib.model.SerializableMap
import com.zenritec.sdk.lib.network.ZenriTecNetClient
import com.zenritec.sdk.lib.network.core.bean.ZenriTecFailMessage
import com.zenritec.sdk.lib.network.core.callback.ZenriTecResponseCallback
import com.zenritec.sdk.lib.network.rx.execute
import com.zenritec.sdk.lib.network.utils.IHNetworkUtils
import com.zenritec.sdk.lib.network.utils.SynDownloadUtils
import com.zenritec.sdk.lib.platform.IHPlatformComponent
import com.zenritec.sdk.lib.platform.utils.IHConstants
import com.zenritec.sdk.lib.platform.utils.IHMarketUtils
import com.zenritec.sdk.lib.router.IHRouter
import com.zenritec.sdk.lib.router.data.Data
import com.zenritec.sdk.lib.router.data.impl.IDataComponent
import com.zenritec.sdk.lib.router.message.IMessageComponent
import com.zenritec.sdk.lib.statistics.IHStatisticsComponent
import com.zenritec.sdk.lib.svgaplayer.SVGAImageView
import com.zenritec.sdk.lib.svgaplayer.SVGAParser
import com.zenritec.sdk.lib.svgaplayer.SVGAVideoEntity
import com.zenritec.sdk.lib.utils.FileUtils
import com.zenritec.sdk.lib.utils.IHAppUtils
import com.zenritec.sdk.lib.utils.IHCoreConfig
import com.zenritec.sdk.lib.utils.IHDeviceUtils
import com.zenritec.sdk.lib.utils.IHScreenUtils
import com.zenritec.sdk.lib.utils.IHThreadUtils
import com.zenritec.sdk.lib.utils.IHViewUtils
import com.zenritec.sdk.lib.utils.L
import com.zenritec.sdk.lib.utils.PicCacheUtil
import com.zenritec.sdk.lib.utils.ToastUtils
import com.zenritec.sdk.lib.utils.UtilsModule
import com.zenritec.sdk.lib.utils.language.IHLanguageType
import com.zenritec.sdk.lib.webkit.ui.IHCloseCallback
import com.zenritec.sdk.lib.widget.dialog.IHLoadingDialog
import com.zenritec.sdk.lib.widget.util.ResourceUtils
import com.zenritec.sdk.module.recommend.api.IHRecommendApi
import com.zenritec.sdk.module.recommend.bean.IHRecommendApp
import com.zenritec.sdk.module.recommend.bean.RecommandBean
import com.zenritec.sdk.module.recommend.bean.RecommendViewInfo
import com.zenritec.sdk.module.recommend.callback.IHFetchAndCacheRecommendCallback
import com.zenritec.sdk.module.recommend.callback.IHRecommendBenefitCallback
import com.zenritec.sdk.module.recommend.callback.IHSelectRecommendCallback
import com.zenritec.sdk.module.recommend.callback.IHShowRecommendAppsCallback
import com.zenritec.sdk.module.recommend.callback.OnClickRecommendListener
import com.zenritec.sdk.module.recommend.ui.RecommendActivity
import com.zenritec.sdk.module.recommend.ui.adapter.RecommendGridAdapter
import com.zenritec.sdk.module.recommend.ui.adapter.RecommendWideAdapter
import com.zenritec.sdk.module.recommend.ui.db.RecommendAppDataStorage
import com.zenritec.sdk.module.recommend.ui.type.IHAGDType
import com.zenritec.sdk.module.recommend.ui.type.RecommendType
import com.zenritec.sdk.module.recommend.ui.type.RecommendViewType
import com.zenritec.sdk.module.recommend.ui.utils.IHRecommendEventUtils
import com.zenritec.sdk.module.recommend.ui.utils.RecommendDataUtils
import com.zenritec.sdk.module.recommend.ui.utils.RecommendSPUtils
import com.zenritec.sdk.module.recommend.utils.RecommendBridgeCall
import com.zenritec.sdk.module.recommend.utils.RecommendSP
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

/**
 * 推荐业务实现类
 */
class IHRecommendProxy : IHPublicRecommendApi, IMessageComponent.Listener {

    /**
     * Log tag used by the loading-dialog callbacks in showRecommendView.
     */
    val TAG = "IHRecommendProxy"

    /**
     * The entry the user last picked. setCurrentDownload sets it, and handleSelectedApp reads it.
     * When it is null, both handleSelectedApp overloads do nothing, which is why destroy and
     * performLaunchRecommend clear it.
     */
    private var mCurrentDownload: RecommandBean.En? = null

    // 推荐数据是否加载完所有资源，完成的标志
    private val recommendLock = AtomicBoolean(false)
    /**
     * The data that every query and view builds from. handleRecommendData replaces it with each
     * accepted network response before any download starts, so for a while it may hold remote URLs
     * instead of local paths.
     */
    private var mRecommendInfo: RecommandBean? = null
    /**
     * Last copy read from or written to local storage. getSortedRecommendAppList falls back to it
     * when mRecommendInfo has no result.
     */
    private var mRecommendDBInfo: RecommandBean? = null

    // 推荐数据是否加载中的标志
    private val recommendIngLock = AtomicBoolean(false)
    /**
     * Number of retries scheduled so far. retryFetchRecommend stops scheduling after six, and
     * destroy resets it to zero.
     */
    private val recommendFetchCount = AtomicInteger(0)

    // 是否推荐数据损坏
    private val isDeform = AtomicBoolean(false)

    /**
     * OLD when the full-screen activity was launched, NEW when a floating view was added.
     * handleSelectedApp passes it to the event report only when it is non-null.
     */
    private var mRecommendType: RecommendType? = null             // 应用推荐类型

    //老逻辑代码 ↓↓↓
    private var mRecommendView: View? = null        // 推荐应用按钮

    /**
     * SMALL or WIDE from addRecommendView, or CUSTOM from showRecommendGridView. It decides how
     * hideRecommendGridView and removeRecommendView tear the UI down.
     */
    private var mRecommendViewType: RecommendViewType? = null

    /**
     * True while a button or the custom grid is attached. It blocks a second addRecommendView or
     * showRecommendGridView until removeRecommendView resets it.
     */
    private var mShowedOfRecommendView = false    // 推荐应用按钮

    /**
     * True while the grid is open. The click handlers use it to toggle between opening and
     * closing.
     */
    private var mShowedOfGridView = false    // 推荐应用网格
    /**
     * Overlay holding the positioned grid, used only in CUSTOM mode. It is inflated against the
     * decor view but attached only by showRecommendGridView.
     */
    private var mCustomExpendView: View? = null     // 全部应用界面

    // 老逻辑代码 ↑↑↑

    private var mIHSelectRecommendCallback: IHSelectRecommendCallback? = null

    /**
     * Grid inside mRecommendView. It is looked up each time the grid opens, and the close
     * animation runs on it.
     */
    private var mInnerRecyclerView: RecyclerView? = null

    /**
     * Holds the pending retry timers so that destroy can cancel them.
     */
    private val compositeDisposable = CompositeDisposable()

    // 下载资源类型
    enum class ResourceType {
        // Picks the cache file name scheme in downloadResource. IMAGE files are saved with
        // saveImageFile. SVGA has its own name scheme, and VIDEO and GIF share the generic
        // file-name scheme.
        IMAGE,
        SVGA,
        VIDEO,
        GIF
    }

    /**
     * Name this component is known by to the rest of the SDK.
     */
    override fun getComponentName(): String {
        return "IHRecommendComponent"
    }

    /**
     * Order matters here. The market listener is installed first, so market lookups can use
     * whatever data arrives later. The network listener is registered before the first fetch, so a
     * connectivity change after a failed attempt triggers another fetch.
     */
    override fun initialize(context: Context) {
        // The market utilities call back into this listener with a package name. It returns a
        // pair, or null when the package is not among the recommended entries or no link applies.
        IHMarketUtils.setMarketParamListener(object : IHMarketUtils.IMarketParamListener {
            // The first value of the pair is a link, a store id or an empty string, depending on
            // the channel. The second value is the entry's string field, or null for SDK type "3".
            override fun onResponse(packageName: String): Pair<String, List<String>?>? {
                // Only the current mRecommendInfo is consulted, so before any data has loaded
                // every lookup returns null.
                mRecommendInfo?.let { recommendInfo ->
                    if (recommendInfo.result != null) {
                        // Chooses the list by configured language. CN uses the cn list only when
                        // it is non-empty; every other case falls back to the en list.
                        val cnList = if (IHCoreConfig.getLanguage() == IHLanguageType.CN && !recommendInfo.result.cn.isNullOrEmpty()) {
                            recommendInfo.result.cn
                        } else if (IHCoreConfig.getLanguage() == IHLanguageType.EN) {
                            if (!recommendInfo.result.en.isNullOrEmpty()) {
                                recommendInfo.result.en
                            } else {
                                recommendInfo.result.en
                            }
                        } else {
                            recommendInfo.result.en
                        }

                        if (!cnList.isNullOrEmpty()) {
                            // Matches on app_scheme ignoring case, and the first match wins.
                            val recommendApp = cnList.find { packageName.equals(it.app_scheme, true) }

                            if (recommendApp != null) {
                                // SDK type "3" returns the entry's speaker_pkg_url with no second
                                // value and skips all channel handling.
                                if (IHEnvironmentComponent.getInstance().getSDKType(UtilsModule.getApp()!!) == "3") {
                                    return Pair(recommendApp.speaker_pkg_url, null)

                                } else {
                                    // An empty string field skips every channel branch, so such
                                    // entries fall through to the final null.
                                    if (recommendApp.string.isNotEmpty()) {
                                        //华为渠道增加检测渠道包与服务器返回检测包是否一致逻辑
                                        if (IHCoreConfig.getAppChannel().equals("huawei", true) && recommendApp.huaweiAgdLinks != null && recommendApp.huaweiAgdLinks.isNotEmpty()) {
                                            // For this channel, only a link whose detailType
                                            // equals AUTO_DOWNLOAD_FOR_DEFAULT is accepted. If
                                            // none matches, null is returned, and the later
                                            // channel checks are not reached.
                                            recommendApp.huaweiAgdLinks.forEach {
                                                if (IHAGDType.AUTO_DOWNLOAD_FOR_DEFAULT.value == it.detailType) {
                                                    return Pair(it.link, recommendApp.string)
                                                }
                                            }
                                            return null
                                        }
                                        //oppo渠道增加检测渠道包与服务器返回检测包是否一致逻辑
                                        if (IHCoreConfig.getAppChannel().equals("oppo", true) && recommendApp.oppoAgdLinks != null && recommendApp.oppoAgdLinks.isNotEmpty()) {
                                            // For this channel, the first link in the list is used
                                            // without further checks.
                                            return Pair(recommendApp.oppoAgdLinks[0].link, recommendApp.string)
                                        }
                                        // funbook 渠道使用商店id
                                        if (IHCoreConfig.getAppChannel().equals("funbook", true)) {
                                            // This channel returns the entry's store id in place
                                            // of a link.
                                            return Pair(recommendApp.funBookStoreId, recommendApp.string)
                                        }
                                        // 小米，荣耀渠道逻辑：小米和荣耀渠道优先使用deeplink方式打开应用市场并下载
                                        if (IHCoreConfig.getAppChannel().equals("xiaomi", true) ||
                                            IHCoreConfig.getAppChannel().equals("honor", true)) {
                                            // For these two channels, the deeplink is returned
                                            // when present, otherwise an empty string.
                                            return Pair(if (!recommendApp.deeplink.isNullOrEmpty()) recommendApp.deeplink else "", recommendApp.string)
                                        }

                                        // Any other channel gets an empty link together with the
                                        // string field.
                                        return Pair("", recommendApp.string)
                                    }
                                }
                            }
                        }
                    }
                }

                // Reached when there is no data, no result, an empty list or no matching entry.
                return null
            }
        })

        // The network-changed action re-runs fetchRecommendData through onReceive, so the fetch is
        // retried once connectivity changes.
        IHRouter.registerActionListener("ih_sdk_action_network_changed", this)
        // Starts the first network fetch. It returns at once when recommendLock is already set.
        fetchRecommendData()

        // The storage query runs off the main thread. Both fields take the stored copy, so the
        // getters and checks have data even while no network response has been accepted; one
        // accepted meanwhile (on the main thread) is kept.
        IHThreadUtils.executeInNewThread {
            // 这里不涉及UI
            val localRecommend = RecommendAppDataStorage.getInstance().queryRecommend()
            mRecommendDBInfo = localRecommend
            IHThreadUtils.executeInMainThread { if (mRecommendInfo == null) mRecommendInfo = localRecommend }
        }
    }

    /**
     * Only the network-changed action is handled, and other actions are ignored.
     */
    override fun onReceive(action: String, bundle: Bundle?) {
        when (action) {
            "ih_sdk_action_network_changed" -> fetchRecommendData()
        }
    }

    /**
     * Returns whatever is current, including a bean whose result is null or whose URLs are not yet
     * replaced by local paths.
     */
    override fun getRecommendInfo(): RecommandBean? {
        return mRecommendInfo
    }

    /**
     * Returns null only when neither the live copy nor the stored copy has a result. With data
     * present, the list may still be empty, for example when the language's list is null.
     */
    override fun getSortedRecommendAppList(languageType: IHLanguageType?): List<RecommandBean.En>? {
        // The live copy wins whenever it has a result, and the stored copy is the fallback.
        val recommendInfo = if (mRecommendInfo?.result != null) {
            mRecommendInfo
        } else {
            if (mRecommendDBInfo?.result == null) return null
            mRecommendDBInfo
        }

        // Each entry's isInstalled field is rewritten in place, so the shared beans reflect the
        // latest install check.
        val returnList = mutableListOf<RecommandBean.En>()
        val list =
            when (languageType) {
                IHLanguageType.CN -> recommendInfo?.result?.cn
                IHLanguageType.EN -> recommendInfo?.result?.en
                else -> {
                    recommendInfo?.result?.en
                }
            }
        // 已安装应用排在未安装应用之后
        var installedAppNum = 0
        // For example, with inv_installed 1 and the list A (installed), B, C (not installed): A is
        // appended, giving [A] with one installed app. B goes in at index 1-1=0, giving [B, A]. C
        // goes in at index 2-1=1, giving [B, C, A]. Uninstalled apps keep their order and come
        // before the installed ones.
        if (!list.isNullOrEmpty()) {
            list.forEach {
                // When inv_installed is not 1, the original order is kept and only the install
                // flags are set.
                if (recommendInfo?.result?.inv_installed == 1) {
                    if (!IHAppUtils.isAppInstalled(it.app_scheme)) {
                        it.isInstalled = IHConstants.UN_INSTALLED
                        // Inserting at size minus installedAppNum puts the entry just before the
                        // block of installed apps that has grown at the end of the list.
                        returnList.add(returnList.size - installedAppNum, it)
                    } else {
                        installedAppNum++
                        it.isInstalled = IHConstants.INSTALLED
                        returnList.add(it)
                    }
                } else {
                    it.isInstalled = if (IHAppUtils.isAppInstalled(it.app_scheme)) IHConstants.INSTALLED else IHConstants.UN_INSTALLED
                    returnList.add(it)

                }
            }
        }
        return returnList
    }

    /**
     * 业务判断 各个位置是否需要进行展示推荐房间
     */
    override fun checkRecommendAppsStatus(recommendAppsCallback: IHShowRecommendAppsCallback?) {
        // A null callback means there is no one to answer, so nothing is computed.
        if (recommendAppsCallback == null) {
            return
        }
        // When the platform disallows the "rcmd" position, the answer is always false with no
        // list.
        if (!IHPlatformComponent.getInstance().isCanShow("rcmd")) {
            recommendAppsCallback.onResult(false, null)
            return
        }
        // Cached files live under this root directory, so a path containing it marks a field that
        // handleRecommendData has already swapped to a local file.
        val rootDir = PicCacheUtil.getRootDir()
        // The run block yields null when result is null, so this branch requires both
        // mRecommendInfo and its result to be non-null.
        if (mRecommendInfo?.run {
                if (mRecommendInfo?.result == null) {
                    return@run null;
                } else mRecommendInfo
            } != null) {
            val uuid = rootDir.absolutePath
            // The CN list is used only when the language is CN and the list is non-empty. Every
            // other case checks the en list, or an empty list when en is null.
            val recommendList = when {
                IHCoreConfig.getLanguage() == IHLanguageType.CN && !mRecommendInfo?.result?.cn.isNullOrEmpty() -> {
                    checkStatesList(uuid, mRecommendInfo?.result?.cn ?: ArrayList<RecommandBean.En>())
                }
                IHCoreConfig.getLanguage() == IHLanguageType.EN && !mRecommendInfo?.result?.en.isNullOrEmpty() -> {
                    checkStatesList(uuid, mRecommendInfo?.result?.en ?: ArrayList<RecommandBean.En>())
                }
                else -> {
                    checkStatesList(uuid, mRecommendInfo?.result?.en ?: ArrayList<RecommandBean.En>())
                }
            }

            // 分类图标资源检测情况
            var isOppooRecommendReady = true
            // With classification UI on, every classification icon must be a cached local file, or
            // the whole answer becomes false.
            var isUseNewResource = false
            // For example, with 3 classifications of which 2 have local cached icons, newPathNum
            // ends at 2 and is not equal to 3. The ready flag is then false, and the callback gets
            // false even when app entries are ready.
            if (mRecommendInfo?.result?.classification_ui_open == 1) {
                isUseNewResource = true
                var newPathNum = 0

                mRecommendInfo?.result?.classification?.forEach {
                    if (!TextUtils.isEmpty(it.cf_icon) &&
                        it.cf_icon?.contains(uuid) == true &&
                        PicCacheUtil.absoluteFileIsExist(it.cf_icon)
                    ) {
                        newPathNum++
                    }
                }

                if ((mRecommendInfo?.result?.classification?.size ?: 0) == newPathNum) {
                    isOppooRecommendReady = true
                } else {
                    isOppooRecommendReady = false
                }
            }

            // Entries whose files are not all cached are dropped by checkStatesList, so an empty
            // result means nothing is ready to show yet.
            if (recommendList.isNullOrEmpty()) {
                recommendAppsCallback.onResult(false, null)
            } else {
                if (isUseNewResource && !isOppooRecommendReady) {
                    recommendAppsCallback.onResult(false, null)
                } else {
                    recommendAppsCallback.onResult(true, recommendList)
                }
            }
        } else {
            recommendAppsCallback.onResult(false, null)
        }
    }

    /**
     * Combines the readiness check with the "check_user_benefit" data request. The answer is true
     * only when at least one ready app has a positive expiry in the returned map.
     */
    override fun checkRecommendUserBenefit(ihBenefitCallback: IHRecommendBenefitCallback?) {
        // The benefit request is sent even when the apps are not ready. In that case a successful
        // response always yields false.
        checkRecommendAppsStatus { isReady, appList ->
            val extras = Bundle().apply {
                putBoolean("is_need_map", true)
            }
            // The "is_need_map" extra asks for the expiry map that the loop below reads.
            IHRouter.getDataWithCallback("check_user_benefit", extras, object : IDataComponent.Callback {
                override fun onResponse(action: String, data: Data) {
                    if (action == "check_user_benefit") {
                        // A non-zero code goes to onFailure with that code and message. Code zero
                        // with success_result false yields onSuccess(false).
                        if (data.code == 0) {
                            // The map is keyed by appId. A null or empty map means no app
                            // qualifies.
                            val expireMap = data.result!!.getSerializable("expire_map") as SerializableMap?
                            if (data.result!!.getBoolean("success_result", false)) {
                                if (isReady) {
                                    appList?.forEach { recommendApp ->
                                        if (expireMap != null && expireMap.map.isNotEmpty() && expireMap.map.containsKey(recommendApp.appId)) {
                                            // For example, with the map {"12": 3600, "15": 0} and
                                            // ready apps 15 and 12, app 15 is skipped because its
                                            // value is 0, and app 12 gives onSuccess(true). The
                                            // return leaves onResponse at once, so the
                                            // onSuccess(false) below is skipped.
                                            val time = expireMap.map[recommendApp.appId] as Long
                                            if (time > 0) {
                                                ihBenefitCallback?.onSuccess(true)
                                                return
                                            }
                                        }
                                    }
                                }
                                // Reached when no ready app had a positive expiry.
                                ihBenefitCallback?.onSuccess(false)
                            } else {
                                ihBenefitCallback?.onSuccess(false)
                            }
                        } else {
                            ihBenefitCallback?.onFailure(FailMessage(data.code, data.message))
                        }
                    }
                }
            })
        }
    }


    /**
     * Turns raw entries into IHRecommendApp objects, keeping only those whose resource files
     * already sit under rootPath and exist on disk. An empty input gives an empty list.
     */
    private fun checkStatesList(rootPath: String, mList: List<RecommandBean.En>): MutableList<IHRecommendApp> {
        val recommendApps = mutableListOf<IHRecommendApp>()
        mList.forEach {
            var isGroupResourceCacheReady = false
            // SDK type "3" checks only the gif file, and the resulting app also carries the gif
            // path.
            if (IHEnvironmentComponent.getInstance().getSDKType(UtilsModule.getApp()!!) == "3") {
                // The contains check makes sure the field was replaced by a local path and is not
                // still a remote URL.
                if (!TextUtils.isEmpty(it.gif) &&
                    it.gif?.contains(rootPath) == true &&
                    PicCacheUtil.absoluteFileIsExist(it.gif)
                ) {
                    isGroupResourceCacheReady = true
                }

                if (isGroupResourceCacheReady) {
                    recommendApps.add(IHRecommendApp().apply {
                        appId = it.appid.toString()
                        iconImagePath = it.icon_thumb.url
                        isInstalled = IHAppUtils.isAppInstalled(it.app_scheme)
                        titleImagePath = it.title_image
                        imagePath = it.image
                        keyFrame = it.image_key_frame
                        standbyFrameStart = it.frame_start
                        standbyFrameEnd = it.frame_end
                        appName = it.app_name
                        appScheme = it.app_scheme
                        title = it.title
                        subtitle = it.subtitle
                        gif = it.gif

                    })
                }
            } else {
                // 是否全部存在，是否全部下载成功
                var isFullyExist = 0
                // icon 缓存是否存在
                var isIconExist = false
                // svga 缓存是否存在
                var isSvgaExist = false

                // Other SDK types need both the icon thumbnail and the SVGA image to be cached.
                // Either one missing excludes the entry.
                if (it.icon_thumb != null && !TextUtils.isEmpty(it.icon_thumb.url) &&
                    it.icon_thumb.url?.contains(rootPath) == true &&
                    PicCacheUtil.absoluteFileIsExist(it.icon_thumb.url)
                ) {
                    isIconExist = true
                }

                if (isIconExist) {
                    isFullyExist++
                }

                if (!TextUtils.isEmpty(it.image) &&
                    it.image?.contains(rootPath) == true &&
                    PicCacheUtil.absoluteFileIsExist(it.image)
                ) {
                    isSvgaExist = true
                }

                if (isSvgaExist) {
                    isFullyExist++
                }

                // Both checks passed only when the counter reaches 2, one for the icon and one for
                // the SVGA.
                if (isFullyExist == 2) {
                    isGroupResourceCacheReady = true
                }

                if (isGroupResourceCacheReady) {
                    recommendApps.add(IHRecommendApp().apply {
                        appId = it.appid.toString()
                        iconImagePath = it.icon_thumb.url
                        isInstalled = IHAppUtils.isAppInstalled(it.app_scheme)
                        titleImagePath = it.title_image
                        imagePath = it.image
                        keyFrame = it.image_key_frame
                        standbyFrameStart = it.frame_start
                        standbyFrameEnd = it.frame_end
                        appName = it.app_name
                        appScheme = it.app_scheme
                        title = it.title
                        subtitle = it.subtitle
                    })
                }
            }
        }
        return recommendApps
    }


    /**
     * 推荐应用展示界面
     */
    override fun showRecommendView(activity: Activity?, selectRecommendCallback: IHSelectRecommendCallback?, ihCloseCallback: IHCloseCallback?) {
        // 防止多次点击
        if (IHViewUtils.isFastDoubleClick()) return
        // Nothing is shown while the platform disallows the "rcmd" position. A fast double click
        // is ignored before this check.
        if (!IHPlatformComponent.getInstance().isCanShow("rcmd")) {
            return
        }

        // The loading dialog is built on the main thread. The activity must be non-null here,
        // because the call forces it with !!.
        IHThreadUtils.executeInMainThread {
            // Runs a countdown dialog of 10000 ms. On show it fetches and caches the data and
            // launches the page with it (or with the stored copy when the fetch fails); when the
            // countdown ends first, the page opens from the stored copy.
            IHLoadingDialog.create(activity!!).showWithCountDown(
                true, null,
                RecommendDialogShowAction(this, activity, selectRecommendCallback, ihCloseCallback),
                10000L,
                RecommendCountdownFinishAction(this, activity, selectRecommendCallback, ihCloseCallback))
        }
    }

    /**
     * 准备展示推荐数据
     */
    internal fun performLaunchRecommend(isLocal: Boolean, recommendBean: RecommandBean, activity: Activity?, selectRecommendCallback: IHSelectRecommendCallback?, ihCloseCallback: IHCloseCallback?) {
        // Marks the OLD flow, so handleSelectedApp reports events with that type.
        mRecommendType = RecommendType.OLD
        // Clears any earlier selection so that a stale entry cannot be acted on after the new page
        // opens.
        setCurrentDownload(null)

        // The bridge keeps the selection and close callbacks so that RecommendActivity can reach
        // them after launch.
        RecommendBridgeCall.getInstance().setOperationBridge(selectRecommendCallback)
        RecommendBridgeCall.getInstance().setRecommendCloseCallback(ihCloseCallback)
        // classification_ui_open is passed through so that the activity can choose its layout. A
        // bean with a null result would fail on this access.
        RecommendActivity.launchRecommendActivity(activity, isLocal, recommendBean.result.classification_ui_open)
    }

    /**
     * Unlike fetchRecommendData, this ignores recommendLock, so it always requests and re-caches
     * unless a pass is already running, and it reports the outcome to the caller.
     */
    override fun fetchAndCacheRecommendInfo(ihFetchAndCacheRecommendCallback: IHFetchAndCacheRecommendCallback) {
        // Sends the same request as fetchRecommendData: the platform name plus the current user
        // id, or null when the id is empty.
        val apiService = ZenriTecNetClient.getInstance().apiService(IHRecommendApi::class.java)
        val observable = apiService.getRecommendApp(recommendPlatformName(),
            if (TextUtils.isEmpty(IHAccountComponent.getInstance().getCurrentUserId())) null else IHAccountComponent.getInstance().getCurrentUserId())
        observable.execute(object : ZenriTecResponseCallback<RecommandBean.Result> {
            override fun onSuccess(result: RecommandBean.Result?) {
                // The result is wrapped with code 0 and handed to handleRecommendData. A null
                // result reaches neither callback method.
                result?.let {
                    synchronized(recommendLock) {
                        if (recommendIngLock.get()) {
                            ihFetchAndCacheRecommendCallback.onFail(FailMessage())
                            return
                        }
                        handleRecommendData(RecommandBean().apply { this.result = result; this.code = 0 }, ihFetchAndCacheRecommendCallback)
                    }
                }
            }

            override fun onFail(failMessage: ZenriTecFailMessage) {
                // The network failure is converted to the SDK's failure message. No retry is
                // scheduled on this path.
                ihFetchAndCacheRecommendCallback.onFail(IHNetworkUtils.failMessageTransfer(failMessage))
            }
        })
    }

    /**
     * The answer comes straight from preferences and does not depend on the loaded data.
     */
    override fun hasNewBenefits(): Boolean {
        return RecommendSP.hasNewBenefits()
    }

    /**
     * 获取到推荐应用数据
     */
    private fun handleRecommendData(recommandBean: RecommandBean, ihFetchAndCacheRecommendCallback: IHFetchAndCacheRecommendCallback?) {
        // mRecommendInfo is replaced before the null check, so a bean with a null result still
        // becomes the current data.
        mRecommendInfo = recommandBean
        // With no result there is nothing to download, and the loading flag stays unchanged.
        if (recommandBean.result == null) return

        // 加锁
        recommendIngLock.set(true)
        // Cleared at the start of each pass, so only failures from this pass decide the outcome.
        isDeform.set(false)

        //此次多进行一次有效期检测
        if (mRecommendInfo!!.result.cn != null && mRecommendInfo!!.result.cn.isNotEmpty()) {
            mRecommendInfo!!.result.cn.forEach {
                if (it.huaweiAgdLinks == null) return@forEach
            }
            var time: Long = 0
            if (IHCoreConfig.getAppChannel().equals("huawei", true)) {
                mRecommendInfo!!.result.cn.forEach {
                    if (it.huaweiAgdLinks == null) return@forEach
                    it.huaweiAgdLinks.forEach { data ->
                        time = if (time == 0L) {
                            data.expireTimes
                        } else {
                            if (data.expireTimes < time) {
                                data.expireTimes
                            } else {
                                time
                            }
                        }
                    }
                }
            } else if (IHCoreConfig.getAppChannel().equals("oppo", true)) {
                mRecommendInfo!!.result.cn.forEach {
                    if (it.oppoAgdLinks == null) return@forEach
                    it.oppoAgdLinks.forEach { data ->
                        time = if (time == 0L) {
                            data.expireTimes
                        } else {
                            if (data.expireTimes < time) {
                                data.expireTimes
                            } else {
                                time
                            }
                        }
                    }
                }
            }
            // When a positive delay results, any earlier reload task with the same key is removed
            // before a new one is scheduled, so at most one delayed reload is pending.
            if (time > 0) {
                IHThreadUtils.remove("reload_recommend")
                IHThreadUtils.executeInMainThreadWithDelay("reload_recommend", {
                    recommendLock.set(false)
                    fetchRecommendData()
                }, time)
            }
        }

        // The CN entries are emitted before the EN ones. The same objects are mutated in place as
        // their files arrive.
        val cn = Observable.just(mRecommendInfo).flatMap { Observable.fromIterable(mRecommendInfo!!.result.cn) }
        val en = Observable.just(mRecommendInfo).flatMap { Observable.fromIterable(mRecommendInfo!!.result.en) }

        // Keeps classification icons from being downloaded again for every entry once one pass
        // over them has fully succeeded.
        var groupResourceDownloadSuccess = AtomicBoolean(false)

        // 下载资源
        Observable.concat(cn, en)
            .filter { recommend ->
                recommend.icon_thumb != null && !TextUtils.isEmpty(recommend.icon_thumb.url)
            }
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(Schedulers.io())
            .subscribe(
                {
                    // icon 比较特殊，需要单独处理一下，保持原接口的数据规范
                    it.icon_thumb.icon = it.icon_thumb.url
                    // Icons follow their own path: icon keeps the original URL and url becomes the
                    // local file, or isDeform is set when saving fails.
                    val md5NameIcon = FileUtils.createMd5Name(it.icon_thumb.url)
                    // A non-empty return means an earlier run already cached this file, and no
                    // download happens.
                    var localIcon = PicCacheUtil.isExist(md5NameIcon)
                    if (!TextUtils.isEmpty(localIcon)) {
                        // 缓存存在
                        it.icon_thumb.url = localIcon
                    } else {
                        // The download is blocking. That is acceptable because observeOn moved
                        // this consumer onto the IO scheduler.
                        val download = SynDownloadUtils.executeDownload(it.icon_thumb.url)
                        localIcon = PicCacheUtil.saveImageFile(md5NameIcon, download)
                        if (!TextUtils.isEmpty(localIcon)) {
                            it.icon_thumb.url = localIcon
                        } else {
                            isDeform.set(true)
                        }
                    }

                    // 标题图片
                    if (!TextUtils.isEmpty(it.title_image)) {
                        // Title, static and GIF images keep their remote URL on failure.
                        // downloadResource still sets isDeform, so the whole pass is treated as
                        // failed.
                        val localTitleImage = downloadResource(it.title_image, ResourceType.IMAGE)
                        if (!TextUtils.isEmpty(localTitleImage)) {
                            it.title_image = localTitleImage
                        }
                    }

                    // 静态图片,可以直接进行下载缓存处理即可
                    if (!TextUtils.isEmpty(it.static_image)) {
                        val localStaticImage = downloadResource(it.static_image, ResourceType.IMAGE)
                        if (!TextUtils.isEmpty(localStaticImage)) {
                            it.static_image = localStaticImage
                        }
                    }

                    // svga 资源
                    if (!TextUtils.isEmpty(it.image)) {
                        // The SVGA file uses its own cache name scheme, and its path is what
                        // checkStatesList later looks for under the cache root.
                        val localSvga = downloadResource(it.image, ResourceType.SVGA)
                        if (!TextUtils.isEmpty(localSvga)) {
                            it.image = localSvga
                        }
                    }

                    // gif 资源
                    if (!TextUtils.isEmpty(it.gif)) {
                        val localGif = downloadResource(it.gif, ResourceType.GIF)
                        if (!TextUtils.isEmpty(localGif)) {
                            it.gif = localGif
                        }
                    }

                    // 分类界面开启时下载分类图标
                    if (mRecommendInfo!!.result.classification_ui_open == 1 && groupResourceDownloadSuccess.get() == false) {
                        // Classification icons are attempted while processing each entry until one
                        // full attempt succeeds. A failed attempt is retried with the next entry.
                        if (!mRecommendInfo!!.result.classification.isNullOrEmpty()) {
                            mRecommendInfo!!.result.classification.forEach { classification ->

                                L.d("operation", "start download classification")
                                // 分类图标
                                val cfIcon = classification.cf_icon
                                // An icon that is already cached is returned at once, so a retry
                                // downloads only the icons that failed earlier.
                                val localCfIcon = downloadResource(cfIcon, ResourceType.IMAGE)
                                if (!TextUtils.isEmpty(localCfIcon)) {
                                    classification.cf_icon = localCfIcon
                                } else {
                                    isDeform.set(true)
                                }
                            }
                            // Set only when no failure has occurred so far in this pass. One
                            // earlier failed icon or entry therefore keeps classification
                            // downloads repeating for the rest of the entries.
                            groupResourceDownloadSuccess.set(!isDeform.get())
                        }
                    }
                },
                {
                    // 异常，解除加载中标志
                    recommendIngLock.set(false)
                    IHThreadUtils.executeInMainThread {
                        ihFetchAndCacheRecommendCallback?.onFail(FailMessage())
                    }
                    retryFetchRecommend()
                },
                {
                    // 资源缓存完成
                    recommendIngLock.set(false)
                    // The pass counts as complete only when no required resource failed. Only then
                    // is recommendLock set, which makes fetchRecommendData return early from then
                    // on.
                    if (!isDeform.get()) {
                        L.d("operation", "success")
                        // From here on, fetchRecommendData returns at once until destroy or the
                        // expiry reload clears this flag.
                        recommendLock.set(true)
                        // Storage is written off the calling thread, and the success callback also
                        // runs on that new thread.
                        IHThreadUtils.executeInNewThread {
                            mRecommendDBInfo = mRecommendInfo ?: return@executeInNewThread
                            // The first save inserts the row and records the sort string of the cn
                            // list. Later saves go through updateRecommendLocalData.
                            if (RecommendAppDataStorage.getInstance().queryRecommend() == null) {
                                RecommendAppDataStorage.getInstance().insertRecommendData(mRecommendInfo!!)
                                val recommendSortString = RecommendSPUtils.getRecommendSortString(mRecommendInfo!!.result.cn)
                                RecommendSPUtils.setLocalNewestRecommendSort(recommendSortString)
                            } else {
                                // Updates the stored copy when one already exists.
                                RecommendDataUtils.updateRecommendLocalData(mRecommendInfo!!)
                            }
                            // The success callback runs on the storage thread after the write.
                            ihFetchAndCacheRecommendCallback?.onSuccess(mRecommendInfo!!)
                        }
                    } else {
                        // The failure callback is posted to the main thread, and a retry is
                        // scheduled after the lock flag is cleared.
                        IHThreadUtils.executeInMainThread {
                            ihFetchAndCacheRecommendCallback?.onFail(FailMessage())
                        }
                        L.d("operation", "fail")
                        recommendLock.set(false)
                        // The retry re-fetches after 8 seconds while the retry budget lasts.
                        retryFetchRecommend()
                    }
                })
    }

    /**
     * 获取道具推荐数据
     * 预存数据在网络请求到第一次请求拿到信息ok之后就关闭了，不再进行预存处理了
     */
    @Synchronized
    fun fetchRecommendData() {
        // Once all resources are cached, nothing is requested again. This covers startup, network
        // changes and retries; the delayed reload clears the flag first.
        if (recommendLock.get()) return
        val apiService = ZenriTecNetClient.getInstance().apiService(IHRecommendApi::class.java)
        val observable = apiService.getRecommendApp(recommendPlatformName(),
            if (TextUtils.isEmpty(IHAccountComponent.getInstance().getCurrentUserId())) null else IHAccountComponent.getInstance().getCurrentUserId())
        // The request carries the platform name and the user id, or null when there is no user id.
        observable.execute(object : ZenriTecResponseCallback<RecommandBean.Result> {
            override fun onSuccess(result: RecommandBean.Result?) {
                result?.let {
                    // The lock and in-flight check runs inside a block synchronized on
                    // recommendLock, so that two responses arriving close together cannot both
                    // start a download pass.
                    synchronized(recommendLock) {
                        // 网络请求前的某些过于频繁（请求回来的资源将一样）没有被及时拦截
                        // 防止多次数据创建
                        if (recommendLock.get() || recommendIngLock.get()) {
                            return;
                        }
                        // No external callback is passed, so results on this path show only
                        // through the fields and local storage.
                        handleRecommendData(RecommandBean().apply {
                            this.result = result
                            this.code = 0;
                        }, null)
                    }
                }
            }

            // Any network failure spends one retry from the budget.
            override fun onFail(failMessage: ZenriTecFailMessage) {
                retryFetchRecommend()
            }
        })
    }


    /**
     * OTT devices and SDK type "3" both use "android". Otherwise a pad gets "android-Pad" and
     * anything else "android-Phone". The server receives this in every recommendation request.
     */
    private fun recommendPlatformName(): String {
        var platformName = ""
        platformName = if (IHEnvironmentComponent.getInstance()
                .isOTT(UtilsModule.getApp()!!)
        ) {
            "android"
        } else if (IHEnvironmentComponent.getInstance()
                .getSDKType(UtilsModule.getApp()!!) == "3"
        ) {
            "android"
        } else if (IHDeviceUtils.isPad(UtilsModule.getApp())) {
            "android-Pad"
        } else {
            "android-Phone"
        }
        return platformName
    }

    /**
     * The count is checked before it is incremented, so values 0 through 5 pass and at most six
     * retries are scheduled, each 8 seconds later on the main thread.
     */
    private fun retryFetchRecommend() {
        if (recommendFetchCount.get() <= 5) {
            // The error handler is empty, so a timer error leaves no trace. The disposable is kept
            // so that destroy can cancel a pending retry.
            val disposable = Observable.timer(8, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ fetchRecommendData() }, {})

            compositeDisposable.add(disposable)
            recommendFetchCount.addAndGet(1)
        }
    }

    /**
     * Returns the local cache path for src: an existing cached file if there is one, otherwise the
     * path after a blocking download and save. Returns null on failure and sets isDeform.
     */
    private fun downloadResource(src: String, type: ResourceType): String? {
        L.d("operation", "$src :start downloading")
        var localSrc = ""
        // md5处理
        val fileName: String
        // Each type maps the URL to a different md5-based name, so the same URL cached as IMAGE
        // and as SVGA gives two separate files.
        when (type) {
            ResourceType.IMAGE -> {
                fileName = FileUtils.createMd5Name(src)
                localSrc = PicCacheUtil.isExist(fileName)
            }
            ResourceType.SVGA -> {
                fileName = FileUtils.createMd5SvgaName(src)
                localSrc = PicCacheUtil.isExist(fileName)
            }
            else -> {
                fileName = FileUtils.createMd5FileName(src)
                localSrc = PicCacheUtil.isExist(fileName)
            }
        }
        // A cache hit skips the network completely.
        if (!TextUtils.isEmpty(localSrc)) {
            // 缓存存在
            L.d("operation", "$src :exist");
            return localSrc
        } else {
            // 缓存不存在
            val inputStream = SynDownloadUtils.executeDownload(src)
            // Only IMAGE goes through saveImageFile, and the other types are saved as raw files.
            localSrc = if (type == ResourceType.IMAGE) {
                PicCacheUtil.saveImageFile(fileName, inputStream)
            } else {
                PicCacheUtil.saveFile(fileName, inputStream)
            }

            // An empty saved path means the download or the write failed.
            if (!TextUtils.isEmpty(localSrc)) {
                L.d("operation", "$src :download success");
                // 缓存存在
                return localSrc
            } else {
                L.d("operation", "$src :download fail");
                // 本地缓存失败了，需要重新拉取,isDeform后续重来新的资源
                isDeform.set(true)
            }
        }
        // Reached only on failure. Callers then keep the remote URL in the entry.
        return null;
    }

    // ---------------------- 老逻辑处理 ----------------------

    /**
     * 设置当前下载的推荐应用
     */
    override fun setCurrentDownload(currentDownload: RecommandBean.En?) {
        // Called with null to clear the selection, which makes handleSelectedApp do nothing.
        mCurrentDownload = currentDownload
    }

    /**
     * 推荐view的尺寸信息
     */
    override fun getRecommendViewInfo(recommendViewType: RecommendViewType?): RecommendViewInfo {
        // Any type other than SMALL or WIDE, including null, gives 0 by 0.
        var height = 0
        var width = 0

        // SMALL is 62 dp high and 30 dp wide. WIDE is 74 dp high and 284 dp wide. Both are
        // converted to pixels using the application context.
        when (recommendViewType) {
            // 精简版的推荐view
            RecommendViewType.SMALL -> {
                height = IHScreenUtils.dp2px(UtilsModule.getApp()!!, 62f)
                width = IHScreenUtils.dp2px(UtilsModule.getApp()!!, 30f)
            }

            // 中等的推荐view
            RecommendViewType.WIDE -> {
                height = IHScreenUtils.dp2px(UtilsModule.getApp()!!, 74f)
                width = IHScreenUtils.dp2px(UtilsModule.getApp()!!, 284f)
            }
            else -> {}
        }

        return RecommendViewInfo(width, height)
    }

    /**
     * 在指定位置展示推荐应用网格
     */
    override fun showRecommendGridView(fragmentActivity: FragmentActivity, x: Float, y: Float, width: Float, height: Float, selectRecommendCallback: IHSelectRecommendCallback?) {
        // 创建插入到decorView视图层级的view。

        if (mShowedOfRecommendView) {
            // A small or wide button already attached blocks the custom grid, because both set
            // mShowedOfRecommendView.
            L.w("Recommend", "showRecommendView already added!!!")
            return
        }

        // Prevents a second grid from being stacked on the decor view.
        if (mShowedOfGridView) {
            L.w("Recommend", "showRecommendGridView already added!!!")
            return
        }

        // isValid returns true when the sorted list is empty, so this returns early when there is
        // nothing to show.
        if (isValid()) {
            L.w("Recommend", "recommendApps is empty!!!")
            return
        }

        // Both flags are set, so later calls to addRecommendView are refused until
        // removeRecommendView runs.
        mShowedOfGridView = true
        mShowedOfRecommendView = true
        mRecommendViewType = RecommendViewType.CUSTOM
        mIHSelectRecommendCallback = selectRecommendCallback

        // The decor view is used as the container, so the overlay covers the whole window, system
        // bar areas included.
        val contentView = fragmentActivity.window.decorView as ViewGroup
        // attachToRoot is false. The parent only provides layout params, and the view is attached
        // by addView below.
        mCustomExpendView = LayoutInflater.from(fragmentActivity).inflate(R.layout.ih_sdk_recommend_layout_custom_expend_view, contentView, false)
        // Tapping anywhere on the overlay closes the grid.
        mCustomExpendView?.setOnClickListener { hideRecommendGridView(fragmentActivity) }
        // Data and position are set before the view is attached. The actual move waits for a
        // layout pass through post.
        resetGridViewPosition(fragmentActivity, x, y, width, height, contentView)
        // From now on the overlay stays in the decor view until hideRecommendGridView or
        // removeRecommendView takes it out.
        contentView.addView(mCustomExpendView)
    }

    /**
     * 判断推荐列表是否为空或者错误
     */
    private fun isValid(): Boolean {
        // True means the list is null or empty, not that the data is valid.
        return getSortedRecommendAppList(IHCoreConfig.getLanguage()).isNullOrEmpty()
    }

    /**
     * view栈处理
     */
    private fun hideRecommendGridView(context: Context) {
        // CUSTOM mode removes the overlay outright and also clears mShowedOfRecommendView, so a
        // new custom grid or button can be added afterwards.
        if (mRecommendViewType == RecommendViewType.CUSTOM) {
            // The parent check makes a repeated hide a no-op.
            if (mCustomExpendView != null && mCustomExpendView!!.parent != null) {
                (mCustomExpendView!!.parent as ViewGroup).removeView(mCustomExpendView)
            }
            mShowedOfRecommendView = false
        } else {
            // Button modes keep the button attached. They only drop the dim background and click
            // handling, then slide the grid out.
            if (mRecommendViewType == RecommendViewType.SMALL) {
                mRecommendView?.let {
                    it.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent))
                    it.isClickable = false
                    it.isFocusable = false
                }

                // The animation flag stays set until the slide ends, so clicks during the slide
                // are ignored.
                mInnerRecyclerView?.let { performSmallCloseAnimation(it) }
            } else {
                // 文字切换，然后展开、折叠按钮进行选择展现处理
                mRecommendView?.let {
                    // Restores the collapsed state of the wide button: the "more" text with the
                    // left arrow. This reverses what showRecommendGridViewForInner set.
                    it.findViewById<TextView>(R.id.tv_more).text =
                        ResourceUtils.getResourceForLanguage().getText(R.string.ih_sdk_recommend_wide_more_text)
                    it.findViewById<View>(R.id.iv_more_left_arraw).visibility = View.VISIBLE
                    it.findViewById<View>(R.id.iv_more_right_arraw).visibility = View.GONE
                    it.setBackgroundColor(context.resources.getColor(android.R.color.transparent))
                    it.isClickable = false
                    it.isFocusable = false
                }
                // The wide grid slides out only horizontally.
                mInnerRecyclerView?.let { performWideCloseAnimation(it) }
            }
        }

        // Cleared in every mode, so the next click on a button opens the grid again.
        mShowedOfGridView = false
    }

    /**
     * 重新设置窗口位置。
     */
    private fun resetGridViewPosition(context: Context, x: Float, y: Float, width: Float, height: Float, rootView: ViewGroup) {
        // Does nothing if the overlay has not been inflated.
        val expendView = mCustomExpendView
        if (expendView != null) {
            val recommendRV = expendView.findViewById<RecyclerView>(R.id.rv_recommend_app)

            initRecommendGridData(recommendRV)

            // post waits until the RecyclerView has been measured, because the offsets below use
            // its width and height.
            expendView.post {
                // -1 for both x and y leaves the grid where the layout puts it. Any other value
                // anchors it to the given rectangle.
                if (x != -1f || y != -1f) {
                    // The grid's right edge lines up with x plus width. For example, x=600,
                    // width=80 and a grid 400 px wide give a left edge of 280.
                    recommendRV.x = x + width - recommendRV.width
                    recommendRV.y = y - recommendRV.height - context.resources.getDimension(R.dimen.dp_5)
                }
                // The grid is made visible only after the move, so it never shows at its layout
                // position first.
                recommendRV.visibility = View.VISIBLE
            }
        }
    }

    /**
     *  项目初始化老的推荐view列表的时候，自定义网格推荐
     */
    private fun initRecommendGridData(recommendRV: RecyclerView) {
        // The grid follows the configured language and the installed-last ordering of
        // getSortedRecommendAppList. An empty list leaves the RecyclerView without an adapter.
        val recommendApps = getSortedRecommendAppList(IHCoreConfig.getLanguage())
        if (!recommendApps.isNullOrEmpty()) {
            // A click sends event "1001007" with inAllView "1", closes the grid and then hands the
            // app to the stored selection callback.
            val adapter = RecommendGridAdapter()
            adapter.setSelectRecommendListener(object : OnClickRecommendListener {
                override fun onClick(recommendApp: IHRecommendApp) {
                    // action is "1" for an installed app and "0" otherwise.
                    val params: MutableMap<String, String> = HashMap()
                    params["appid"] = recommendApp.appId
                    params["action"] = if (recommendApp.isInstalled) "1" else "0"
                    params["inAllView"] = "1"
                    IHStatisticsComponent.getInstance().onEventForSDKInternal("1001007",  params)

                    // The RecyclerView's own context is used for the hide, so no activity
                    // reference has to be kept.
                    val context = recommendRV.context
                    hideRecommendGridView(context)
                    // The callback may be unset. removeRecommendView nulls it, and a click then
                    // only closes the grid.
                    mIHSelectRecommendCallback?.onSelected(recommendApp, recommendApp.isInstalled)
                }
            })
            // The adapter's data is the shared entry list, which already has its install flags
            // refreshed.
            adapter.setDate(recommendApps)
            recommendRV.adapter = adapter
            // 数量为奇数时添加底部"更多"
            if (recommendApps.size % 2 == 1) {
                // With an odd number of apps, for example 5, the last row of a two-column grid has
                // a free cell, and a "more" footer is added there. With 6 apps there is no footer.
                val view = LayoutInflater.from(recommendRV.context).inflate(R.layout.ih_sdk_recommend_item_expend_footer, recommendRV, false)
                val resource = ResourceUtils.getResourceForLanguage()
                val moreText = view.findViewById<TextView>(R.id.tv_more_apps)
                moreText.text = resource.getText(R.string.ih_sdk_recommend_more)
                adapter.setFooterView(view)
            }
            // More than 8 apps widen the grid to dp_420 once it has been laid out.
            if (recommendApps.size > 8) {
                recommendRV.post {
                    val lp = recommendRV.layoutParams
                    lp.width = recommendRV.context.resources.getDimension(R.dimen.dp_420).toInt()
                    recommendRV.layoutParams = lp
                }
            }
        }
    }

    /**
     * Reports event "1001005" with type "1" for SMALL, "2" for WIDE, or null for any other mode.
     */
    private fun triggerExpendEvent() {
        val type = when (mRecommendViewType) {
            RecommendViewType.SMALL -> {
                "1"
            }
            RecommendViewType.WIDE -> {
                "2"
            }
            else -> {
                null
            }
        }

        val params: MutableMap<String, String?> = HashMap()
        params["type"] = type
        IHStatisticsComponent.getInstance().onEventForSDKInternal("1001005",  params)
    }

    /**
     * Uses default margins dp_14 on the right and dp_34 at the bottom, which only the SMALL layout
     * applies.
     */
    override fun addRecommendView(fragmentActivity: FragmentActivity, recommendViewType: RecommendViewType?, selectRecommendCallback: IHSelectRecommendCallback?) {
        val rightMargin = fragmentActivity.resources.getDimension(R.dimen.dp_14).toInt()
        val bottomMargin = fragmentActivity.resources.getDimension(R.dimen.dp_34).toInt()
        addRecommendView(fragmentActivity, recommendViewType, rightMargin, bottomMargin, selectRecommendCallback)
    }

    /**
     * Attaches a SMALL or WIDE button to the decor view. Another call has no effect until
     * removeRecommendView runs.
     */
    override fun addRecommendView(fragmentActivity: FragmentActivity, recommendViewType: RecommendViewType?, rightMargin: Int, bottomMargin: Int, selectRecommendCallback: IHSelectRecommendCallback?) {
        // 创建并且添加到decorview最小布局。
        if (mShowedOfRecommendView) {
            // Refused while any button or custom grid is attached.
            L.w("addRecommendView", "mRecommendView already added!!!")
            return
        }

        // Nothing is added when the sorted list is empty.
        if (isValid()) {
            L.w("addRecommendView", "recommendApps is empty!!!")
            return
        }

        // The flags and fields are set before the view is built, because the click handlers
        // installed below read them.
        mShowedOfRecommendView = true
        mCurrentDownload = null
        // NEW marks the floating-button flow for the event report in handleSelectedApp.
        mRecommendType = RecommendType.NEW
        mRecommendViewType = recommendViewType
        mIHSelectRecommendCallback = selectRecommendCallback
        // The window's decor view serves as the container, so the button floats over the
        // activity's own layout.
        val contentView = fragmentActivity.window.decorView as ViewGroup

        // SMALL builds the compact button. WIDE builds the wide button and fills its three-item
        // list. Other values build no new view.
        when (recommendViewType) {

            RecommendViewType.SMALL -> {
                initRecommendSmallView(fragmentActivity, rightMargin, bottomMargin)
            }
            RecommendViewType.WIDE -> {
                initRecommendWideView(fragmentActivity)
                initRecommendWideData()
            }
            else -> {
                mShowedOfRecommendView = false
                return
            }
        }

        // The view built above is attached here. The parent was used only for layout params while
        // inflating.
        contentView.addView(mRecommendView)
    }

    /**
     * Inflates the compact button. It stays hidden until a post applies the margins as padding and
     * shows it.
     */
    private fun initRecommendSmallView(fragmentActivity: FragmentActivity, rightMargin: Int, bottomMargin: Int) {
        val contentView = fragmentActivity.window.decorView as ViewGroup
        // Inflated against the decor view for layout params but not attached. addRecommendView
        // attaches it.
        mRecommendView = LayoutInflater.from(fragmentActivity).inflate(R.layout.ih_sdk_recommend_layout_small, contentView, false)
        val container: LinearLayout? = mRecommendView?.findViewById(R.id.ll_recommend_float_container)

        // Padding is applied after the first layout pass. Making the view visible only then keeps
        // the first frame from showing it without margins.
        mRecommendView?.post {
            mRecommendView?.setPadding(0, 0, rightMargin, bottomMargin)
            mRecommendView?.visibility = View.VISIBLE
        }
        val textView = mRecommendView?.findViewById<TextView>(R.id.btn_recommend_float)
        textView?.text = ResourceUtils.getResourceForLanguage().getText(R.string.ih_sdk_recommend_wide_button_text)
        // Only the inner container takes clicks. The outer view becomes clickable only while the
        // grid is open.
        container?.setOnClickListener { onSmallClick(fragmentActivity) }
    }

    /**
     * Clicks are ignored while the grid slides. Otherwise a click toggles the grid, and only
     * opening it sends the expand event.
     */
    private fun onSmallClick(fragmentActivity: FragmentActivity) {
        if (isAnimatingOfRecommendView.get()) {
            return
        }

        // The open state is read from mShowedOfGridView, which the hide and show methods keep in
        // step.
        if (mShowedOfGridView) {
            hideRecommendGridView(fragmentActivity)
        } else {
            showRecommendGridViewForInner(fragmentActivity)
            triggerExpendEvent()
        }
    }

    /**
     * Inflates the wide button, plays an SVGA icon from the app's assets, and sets the title size
     * and arrows for the collapsed state.
     */
    private fun initRecommendWideView(fragmentActivity: FragmentActivity) {
        val contentView = fragmentActivity.window.decorView as ViewGroup
        mRecommendView = LayoutInflater.from(fragmentActivity).inflate(R.layout.ih_sdk_recommend_layout_wide, contentView, false)
        val svgaImage: SVGAImageView? = mRecommendView?.findViewById(R.id.svga_recommend_icon)
        // Animation starts only after the asset has been decoded. A decode error leaves the icon
        // empty.
        SVGAParser.shareParser().decodeFromAssets("recommend_icon.svga", object : SVGAParser.ParseCompletion {
            override fun onComplete(videoItem: SVGAVideoEntity) {
                svgaImage?.setVideoItem(videoItem)
                svgaImage?.startAnimation()
            }

            override fun onError() {
            }
        })
        val llMore = mRecommendView?.findViewById<View>(R.id.ll_more)
        val resource = ResourceUtils.getResourceForLanguage()
        val tvMore = mRecommendView?.findViewById<TextView>(R.id.tv_more)
        tvMore?.let { it.text = resource.getText(R.string.ih_sdk_recommend_wide_more_text) }
        val tvTitle = mRecommendView?.findViewById<TextView>(R.id.btn_recommend_float)
        val ivLeftArraw = mRecommendView?.findViewById<View>(R.id.iv_more_left_arraw)
        ivLeftArraw?.let { ivLeftArraw.visibility = View.VISIBLE }
        val ivRightArraw = mRecommendView?.findViewById<View>(R.id.iv_more_right_arraw)
        ivRightArraw?.let { ivRightArraw.visibility = View.GONE }
        tvTitle?.let { it.text = ResourceUtils.getResourceForLanguage().getText(R.string.ih_sdk_recommend_wide_button_text) }
        // English uses the smaller sp_9 title and other languages sp_10, read from the language
        // resources and applied as pixels.
        if (IHCoreConfig.getLanguage() == IHLanguageType.EN) {
            tvTitle?.let { it.setTextSize(TypedValue.COMPLEX_UNIT_PX, resource.getDimension(R.dimen.sp_9)) }
        } else {
            tvTitle?.let { it.setTextSize(TypedValue.COMPLEX_UNIT_PX, resource.getDimension(R.dimen.sp_10)) }
        }
        // Only the "more" area toggles the grid. The rest of the button passes touches through
        // while collapsed.
        llMore?.setOnClickListener { onWideClick(fragmentActivity) }
    }

    /**
     * Same toggle as onSmallClick, but closing here also sends event "1001006".
     */
    private fun onWideClick(fragmentActivity: FragmentActivity) {
        if (isAnimatingOfRecommendView.get()) {
            return
        }

        if (mShowedOfGridView) {
            hideRecommendGridView(fragmentActivity)
            // Sent only when the user closes the grid from the wide button.
            IHStatisticsComponent.getInstance().onEventForSDKInternal("1001006")
        } else {
            showRecommendGridViewForInner(fragmentActivity)
            triggerExpendEvent()
        }
    }

    /**
     * Opens the grid inside the attached button view. It does nothing if the grid is already open
     * or the list is empty.
     */
    private fun showRecommendGridViewForInner(fragmentActivity: FragmentActivity) {
        if (mShowedOfGridView) {
            L.w("Recommend", "showRecommendGridView already added!!!")
            return
        }

        if (isValid()) {
            L.w("Recommend", "recommendApps is empty!!!")
            return
        }

        // The flag is set before the animation starts, so a second click cannot open the grid
        // twice.
        mShowedOfGridView = true
        mInnerRecyclerView = mRecommendView?.findViewById<RecyclerView>(R.id.rv_recommend_app)
        // While the grid is open, a tap anywhere on the button's root view closes it.
        mRecommendView?.let { recommendView -> recommendView.setOnClickListener { hideRecommendGridView(fragmentActivity) } }

        val innerRecyclerView = mInnerRecyclerView
        if (innerRecyclerView != null) {
            initRecommendGridData(innerRecyclerView)
        }

        // Wide mode shows the cancel text with the right arrow and slides in from the right. Small
        // mode slides in diagonally.
        if (mRecommendViewType == RecommendViewType.WIDE) {
            val resource = ResourceUtils.getResourceForLanguage()

            val tvMore = mRecommendView?.findViewById<TextView>(R.id.tv_more)
            tvMore?.text = resource.getText(R.string.ih_sdk_recommend_cancel)

            mRecommendView!!.findViewById<View>(R.id.iv_more_left_arraw).visibility = View.GONE
            mRecommendView!!.findViewById<View>(R.id.iv_more_right_arraw).visibility = View.VISIBLE

            if (mInnerRecyclerView != null) {
                performWideOpenAnimation(mInnerRecyclerView!!)
            }
        } else {
            if (mInnerRecyclerView != null) {
                performSmallOpenAnimation(mInnerRecyclerView!!)
            }
        }

        // The dim background and clickability turn the whole root view into a backdrop that
        // catches outside taps until the grid closes.
        mRecommendView?.setBackgroundColor(ContextCompat.getColor(fragmentActivity, R.color.color_88000000))
        mRecommendView?.isClickable = true
        mRecommendView?.isFocusable = true
    }

    /**
     * Set when a slide begins and cleared when it ends. It is the lock that makes the click
     * handlers ignore taps in between.
     */
    internal val isAnimatingOfRecommendView = AtomicBoolean(false)

    /**
     * The grid starts offset by its full width and height and slides to its layout position in 200
     * ms.
     */
    private fun performSmallOpenAnimation(targetView: View) {
        isAnimatingOfRecommendView.set(true)
        // post waits for measurement. A grid that has not been measured would report a size of 0
        // and would not move.
        targetView.post {
            val width = targetView.width
            val height = targetView.height

            // For example, a grid 300 px by 400 px starts at translation (300, 400) and ends at
            // (0, 0).
            val translationXAnimator = ObjectAnimator.ofFloat(targetView, "translationX", width.toFloat(), 0.toFloat())
            val translationYAnimator = ObjectAnimator.ofFloat(targetView, "translationY", height.toFloat(), 0.toFloat())

            val animation = AnimatorSet()
            animation.playTogether(translationXAnimator, translationYAnimator)
            // The duration is set on the set, so both axes move together.
            animation.duration = 200L
            animation.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    targetView.visibility = View.VISIBLE
                }

                override fun onAnimationEnd(animation: Animator) {
                    // The lock is released at the end, so the next click can close the grid.
                    isAnimatingOfRecommendView.set(false)
                }
            })
            animation.start()
        }
    }

    /**
     * The wide grid slides in horizontally only, from its full width to 0, in 200 ms.
     */
    private fun performWideOpenAnimation(targetView: View) {
        isAnimatingOfRecommendView.set(true)
        targetView.post {
            val width = targetView.width
            targetView.height
            val translationXAnimator = ObjectAnimator.ofFloat(targetView, "translationX", width.toFloat(), 0.toFloat())
            translationXAnimator.duration = 200L
            translationXAnimator.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    targetView.visibility = View.VISIBLE
                }

                override fun onAnimationEnd(animation: Animator) {
                    isAnimatingOfRecommendView.set(false)
                }
            })
            translationXAnimator.start()
        }
    }

    /**
     * The reverse of the small open: it slides out to its full width and height, then is hidden
     * with GONE and the lock is released.
     */
    private fun performSmallCloseAnimation(targetView: View) {
        isAnimatingOfRecommendView.set(true)
        targetView.post {
            val width = targetView.width
            val height = targetView.height

            val translationXAnimator = ObjectAnimator.ofFloat(targetView, "translationX", 0.toFloat(), width.toFloat())
            val translationYAnimator = ObjectAnimator.ofFloat(targetView, "translationY", 0.toFloat(), height.toFloat())

            val animation = AnimatorSet()
            animation.playTogether(translationXAnimator, translationYAnimator)
            animation.duration = 200L
            animation.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // GONE is set only after the slide, so the grid stays visible while it moves
                    // out.
                    targetView.visibility = View.GONE
                    isAnimatingOfRecommendView.set(false)
                }
            })
            animation.start()
        }
    }

    /**
     * Slides the wide grid out to the right, then hides it and releases the lock.
     */
    private fun performWideCloseAnimation(targetView: View) {
        isAnimatingOfRecommendView.set(true)
        targetView.post {
            val width = targetView.width
            targetView.height

            val translationXAnimator = ObjectAnimator.ofFloat(targetView, "translationX", 0.toFloat(), width.toFloat())
            translationXAnimator.duration = 200L
            translationXAnimator.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    targetView.visibility = View.GONE
                    isAnimatingOfRecommendView.set(false)
                }
            })
            translationXAnimator.start()
        }
    }

    /**
     * Fills the wide button's own list. It shows the first three sorted apps with vertical
     * scrolling disabled.
     */
    private fun initRecommendWideData() {
        val recommendApps = getSortedRecommendAppList(IHCoreConfig.getLanguage())
        if (!recommendApps.isNullOrEmpty()) {
            val context = mRecommendView!!.context
            val recommendRV = mRecommendView!!.findViewById<RecyclerView>(R.id.rv_wide_recommend_app)
            // Vertical scrolling is disabled so that the short list cannot be scrolled inside the
            // button.
            val layoutManager = object : LinearLayoutManager(context) {
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
            recommendRV.layoutManager = layoutManager
            val adapter = RecommendWideAdapter()
            adapter.setSelectRecommendListener(object : OnClickRecommendListener {
                override fun onClick(recommendApp: IHRecommendApp) {
                    val params: MutableMap<String, String> = HashMap()
                    params["appid"] = recommendApp.appId
                    params["action"] = if (recommendApp.isInstalled) "1" else "0"
                    params["inAllView"] = "0"
                    IHStatisticsComponent.getInstance().onEventForSDKInternal("1001007",  params)

                    mIHSelectRecommendCallback!!.onSelected(recommendApp, recommendApp.isInstalled)
                }
            })

            // For example, 5 sorted apps show only the first 3. Installed apps come last, so with
            // inv_installed set, uninstalled apps fill these slots first.
            if (recommendApps.size > 3) {
                adapter.setDate(recommendApps.subList(0, 3))
            } else {
                adapter.setDate(recommendApps)
            }
            recommendRV.adapter = adapter
        }
    }

    /**
     * removeView行为是由上层业务控制的，私有数据如果释放需要移动到destroy中
     */
    override fun removeRecommendView(fragmentActivity: FragmentActivity) {
        // Only the view belonging to the current mode is taken out. mRecommendViewType itself is
        // not reset here.
        if (mRecommendViewType == RecommendViewType.CUSTOM) {
            if (mCustomExpendView != null && mCustomExpendView!!.parent != null) {
                (mCustomExpendView!!.parent as ViewGroup).removeView(mCustomExpendView)
            }
        } else {
            // 在decorView视图层级删除这个view，destroy同样的动作。
            val contentView = fragmentActivity.window.decorView as ViewGroup
            if (mRecommendView != null) {
                contentView.removeView(mRecommendView)
                mRecommendView = null
            }
        }
        // The references are dropped and both flags cleared, so a later addRecommendView or
        // showRecommendGridView can start fresh.
        mInnerRecyclerView = null

        mIHSelectRecommendCallback = null
        mShowedOfRecommendView = false
        mShowedOfGridView = false
    }

    /**
     * Acts on the entry stored by setCurrentDownload. It does nothing when no entry is stored.
     */
    override fun handleSelectedApp() {
        if (mCurrentDownload == null) {
            // 已经销毁，安装完毕之后再拉起这个方法就直接return
            return;
        }

        val currentDownload = mCurrentDownload!!
        // Checks the live install state, not the cached isInstalled field on the entry.
        val isInstalled = IHAppUtils.isAppInstalled(currentDownload.app_scheme)

        val params: MutableMap<String, String> = HashMap()
        params["appid"] = currentDownload.appid.toString()
        params["action"] = currentDownload.isInstalled.toString()
        if (mRecommendType != null) {
            IHRecommendEventUtils.postHandleSelectedAppEvent(mRecommendType!!, currentDownload)

        }
        // Installed apps are opened. Otherwise, outside SDK type "3", an entry with an empty
        // string field goes to its android_url in the browser, and every other case opens the
        // market for app_scheme.
        if (isInstalled) {
            IHMarketUtils.openApp(currentDownload.app_scheme)
        } else if (IHEnvironmentComponent.getInstance().getSDKType(UtilsModule.getApp()!!) != "3" && currentDownload.string.isEmpty()) {
            IHMarketUtils.gotoBrowser(currentDownload.android_url)
        } else {
            IHMarketUtils.gotoMarket(currentDownload.app_scheme)
        }
    }

    /**
     * The same decision as the overload without arguments. The type argument does not change the
     * outcome.
     */
    override fun handleSelectedApp(type: IHAGDType) {
        if (mCurrentDownload == null) {
            // 已经销毁，安装完毕之后再拉起这个方法就直接return
            return;
        }

        val currentDownload = mCurrentDownload!!
        L.d("dev", "recommend:${mCurrentDownload}")
        val isInstalled = IHAppUtils.isAppInstalled(currentDownload.app_scheme)
        if (mRecommendType != null) {
            IHRecommendEventUtils.postHandleSelectedAppEvent(mRecommendType!!, currentDownload)
        }
        if (isInstalled) {
            IHMarketUtils.openApp(currentDownload.app_scheme)
        } else if (IHEnvironmentComponent.getInstance().getSDKType(UtilsModule.getApp()!!) != "3" && currentDownload.string.isEmpty()) {
            IHMarketUtils.gotoBrowser(currentDownload.android_url)
        } else {
            IHMarketUtils.gotoMarket(currentDownload.app_scheme)
        }
    }

    /**
     * Opens the app when it is installed, otherwise the market for the package. The recommendation
     * data is not consulted.
     */
    override fun downloadOrOpenApp(type: IHAGDType, packageName: String) {
        if (IHAppUtils.isAppInstalled(packageName)) {
            IHMarketUtils.openApp(packageName)
        } else {
            IHMarketUtils.gotoMarket(packageName)
        }
    }

    /**
     * Any Exception thrown while broadcasting is caught here and not passed on to the caller.
     */
    override fun hideRecommendView() {
        try {
            postMessageForHideWebPage("RecommendActivity")
        } catch (error: Exception) {
            L.v(error.toString())
        }
    }

    /**
     * Sends a local broadcast through the application context, using the given string as the
     * intent action.
     */
    private fun postMessageForHideWebPage(action: String) {
        val intent = Intent()
        intent.action = action
        LocalBroadcastManager.getInstance(UtilsModule.getApp()!!.applicationContext).sendBroadcast(intent)
    }

    /**
     * Opens the app when it is installed. Otherwise it looks the package up in the cn list,
     * whatever the configured language is, and goes to the market or the browser.
     */
    override fun openAppOrJumpToDownload(packageName: String) {
        var targetScheme = ""

        if (IHAppUtils.isAppInstalled(packageName)) {
            IHMarketUtils.openApp(packageName)
            return
        } else {
            val recommendInfo = mRecommendInfo
            // Missing data starts a new fetch, which returns early if loading already finished,
            // and tells the user by toast.
            if (recommendInfo == null || recommendInfo.result == null || recommendInfo.result.cn.isEmpty()) {
                fetchRecommendData()
                ToastUtils.showLongSafe(R.string.ih_sdk_recommend_info_empty)
            } else {
                val list = recommendInfo.result.cn
                var isContainPackageName = false
                // Case-insensitive match on app_scheme. A non-empty string field means the market,
                // an empty one means the browser with android_url.
                for (en in list) {
                    if (packageName.equals(en.app_scheme, true)) {
                        isContainPackageName = true
                        targetScheme = en.app_scheme

                        if (!en.string.isEmpty()) {
                            IHMarketUtils.gotoMarket(targetScheme)
                        } else {
                            IHMarketUtils.gotoBrowser(en.android_url)
                        }

                        break
                    }
                }

                // No entry matched, so the user gets the "not match" toast.
                if (!isContainPackageName) {
                    ToastUtils.showLongSafe(R.string.ih_sdk_recommend_package_not_match)
                    return
                }
            }
        }
    }

    /**
     * Never leads to a download. A package that is not installed only produces a toast.
     */
    override fun openApp(packageName: String) {
        if (IHAppUtils.isAppInstalled(packageName)) {
            IHMarketUtils.openApp(packageName)
        } else {
            ToastUtils.showLongSafe(R.string.ih_sdk_recommend_package_not_install)
        }
    }

    /**
     * Like openAppOrJumpToDownload without the install check. It always goes to the market or
     * browser, and a missing match shows a different toast.
     */
    override fun jumpToDownload(packageName: String) {
        var targetScheme = ""

        val recommendInfo = mRecommendInfo
        // An empty cn list counts as missing data, even when the en list has entries.
        if (recommendInfo == null || recommendInfo.result == null || recommendInfo.result.cn.isEmpty()) {
            fetchRecommendData()
            ToastUtils.showLongSafe(R.string.ih_sdk_recommend_info_empty)
        } else {
            val list = recommendInfo.result.cn
            var isContainPackageName = false
            for (en in list) {
                if (packageName.equals(en.app_scheme, true)) {
                    isContainPackageName = true
                    targetScheme = en.app_scheme

                    if (!en.string.isEmpty()) {
                        IHMarketUtils.gotoMarket(targetScheme)
                    } else {
                        IHMarketUtils.gotoBrowser(en.android_url)
                    }

                    break
                }
            }

            // No entry in the cn list matched the package.
            if (!isContainPackageName) {
                ToastUtils.showLongSafe(R.string.ih_sdk_recommend_operation_huawei_adg_package_not_match)
                return
            }
        }
    }

    /**
     * Stops listening for network changes, then resets the state that limits fetching. The loaded
     * data and any attached views are left alone.
     */
    override fun destroy() {
        IHRouter.unregisterActionListener("ih_sdk_action_network_changed", this)
        // Clearing the flag lets fetchRecommendData request again if the component is used after
        // this.
        recommendLock.set(false)
        mCurrentDownload = null
        recommendFetchCount.set(0)
        // Cancels pending retry timers. clear, unlike dispose, lets the container accept new
        // retries later.
        compositeDisposable.clear()
    }
}
