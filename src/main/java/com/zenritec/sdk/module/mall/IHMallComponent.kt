/*
 * Fetches mall banner configuration from the network, caches each banner image on disk, and gives
 * callers per-group banner lists while keeping show-once and show-once-per-day limits. Setup is
 * deferred. initialize only binds a one-shot launch-dismiss router action; when that action fires,
 * the component subscribes to account actions, registers the webkit mall module and makes the
 * first banner request. Each request first asks for an app access token and then calls getBanner
 * with this component as the response callback, so onSuccess stores the banner list and queues
 * image downloads on a background thread. When isReadyOfBanner finds every expected file, the
 * pending mAction runs, which is how forced fetchBanners calls get their result.
 */
package com.zenritec.sdk.module.mall

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import com.zenritec.sdk.lib.ZenriTecRouter
import com.zenritec.sdk.lib.account.IHAccountComponent
import com.zenritec.sdk.lib.callback.IHRouterGetMessageCallback
import com.zenritec.sdk.lib.environment.IHEnvironmentComponent
import com.zenritec.sdk.lib.model.FailMessage
import com.zenritec.sdk.lib.network.ZenriTecNetClient
import com.zenritec.sdk.lib.network.core.bean.ZenriTecFailMessage
import com.zenritec.sdk.lib.network.core.callback.ZenriTecResponseCallback
import com.zenritec.sdk.lib.network.rx.execute
import com.zenritec.sdk.lib.network.utils.SynDownloadUtils
import com.zenritec.sdk.lib.persistence.sp.IHSpStorage
import com.zenritec.sdk.lib.thirdapi.ZenriTecCallback
import com.zenritec.sdk.lib.thirdapi.model.ResultMessage
import com.zenritec.sdk.lib.utils.FileUtils
import com.zenritec.sdk.lib.utils.IHAppUtils
import com.zenritec.sdk.lib.utils.IHCoreConfig
import com.zenritec.sdk.lib.utils.IHDateUtils
import com.zenritec.sdk.lib.utils.IHThreadUtils
import com.zenritec.sdk.lib.utils.L
import com.zenritec.sdk.lib.utils.PicCacheUtil
import com.zenritec.sdk.lib.webkit.IHWebKitComponent
import com.zenritec.sdk.module.mall.api.IHBannerInfo
import com.zenritec.sdk.module.mall.api.IMallApi
import com.zenritec.sdk.module.mall.api.IMallFetchBannerInterface
import com.zenritec.sdk.module.mall.api.IMallFetchPromotionInterface
import com.zenritec.sdk.module.mall.proxy.IHMallBubbleManager
import com.zenritec.sdk.module.mall.webkit.IHWebKitMallModule

/**
 * Serves as the public mall API and also as the network and router callback, so banner responses
 * and account actions all reach this one instance and its shared banner state.
 */
class IHMallComponent : IHPublicMallApi, ZenriTecResponseCallback<BannerResultBean>,
    IHRouterGetMessageCallback {
    /**
     * Holds the application context, not the caller's context. It is null until initialize runs,
     * and onSuccess skips every download while it is null.
     */
    private var mContext: Context? = null
    /**
     * Holds the banner groups from the last successful response. It is null before the first
     * response and after a null or empty one, and isReadyOfBanner then returns false.
     */
    private var mMallBanners: List<BannerMallBean>? = null

    /**
     * Holds the completion action of the latest getBanners call. Every call replaces it, with null
     * when no action is given, so only the most recent request's action runs once images are
     * ready or the request fails.
     */
    var mAction: (() -> Unit)? = null

    private fun takeAction(): (() -> Unit)? = synchronized(this) {
        val action = mAction
        mAction = null
        action
    }

    /**
     * Binds only the launch-dismiss action here; all account subscriptions and network work wait
     * until that action arrives.
     */
    override fun initialize(context: Context) {
        mContext = context.applicationContext
        ZenriTecRouter.getInstance()
            .bindAction("ih_launch_dismiss_action", object : IHRouterGetMessageCallback {
                override fun routerCallback(action: String, bundle: Bundle?) {
                    L.d(getComponentName(), "LAUNCH_DISMISS_ACTION")
                    // Unbinds itself before doing any work, so the subscriptions and the first
                    // fetch happen only once even if the dismiss action is sent again.
                    ZenriTecRouter.getInstance().unbindAction(
                        "ih_launch_dismiss_action", this
                    )
                    // These bindings target the outer component, so account actions arrive in its
                    // routerCallback rather than in this anonymous callback.
                    ZenriTecRouter.getInstance()
                        .bindAction("account_state_change_action", this@IHMallComponent)
                    ZenriTecRouter.getInstance()
                        .bindAction("account_login_action", this@IHMallComponent)
                    ZenriTecRouter.getInstance()
                        .bindAction("account_logout_action", this@IHMallComponent)
                    IHWebKitComponent.getInstance().registerModule(IHWebKitMallModule::class.java)
                    // Makes the first fetch with no action, so mAction becomes null and the
                    // downloads only fill the image cache.
                    getBanners()
                }
            })
    }

    override fun fetchMallPromotionForceLoad(
        forceLoad: Boolean,
        iMallFetchPromotionInterface: IMallFetchPromotionInterface
    ) {
        // Adapts the bubble manager's failure and success lambdas onto the caller's interface and
        // passes forceLoad through unchanged.
        IHMallBubbleManager.getMallBubbles(forceLoad,
            { code: Int, message: String? ->
                iMallFetchPromotionInterface.onFail(
                    code,
                    message
                )
            }
        ) { result: String ->
            iMallFetchPromotionInterface.onSuccess(
                result
            )
        }
    }

    /**
     * A state change refetches banners with no completion action, while login and logout only
     * refresh the bubbles; every other action is ignored.
     */
    override fun routerCallback(action: String, bundle: Bundle?) {
        when (action) {
            "account_state_change_action" -> {
                getBanners()
            }

            "account_login_action", "account_logout_action" -> IHMallBubbleManager.getMallBubbles()
            else -> {

            }
        }
    }

    /**
     * Sends the banner request whether or not the token lookup succeeds. The user id is sent only
     * while logged in, and the response always goes to this component's onSuccess or onFail.
     */
    private fun getBanners(action: (() -> Unit)? = null) {
        // Stored before the request so that onSuccess and the queued download tasks can reach it
        // when images finish.
        mAction = action
        // 先获取appAccessToken
        var appToken: String? = null
        IHAccountComponent.getInstance().getAppAccessToken(false, object : ZenriTecCallback {
            override fun onFailure(failMessage: FailMessage?) {
                // appToken is still null on this path, so the request is sent without a token.
                ZenriTecNetClient.getInstance().apiService(
                        IMallApi::class.java
                    ).getBanner(
                        "android", IHCoreConfig.getAppChannel(),
                        IHAppUtils.getAppVersionName(),
                        if (IHAccountComponent.getInstance().isLogin()) IHAccountComponent.getInstance().getCurrentUserId() else null,
                        appToken
                    ).execute(this@IHMallComponent)
            }

            override fun onSuccess(result: ResultMessage?) {
                // Keeps the returned token, which may itself be null when result is null.
                appToken = result?.token
                ZenriTecNetClient.getInstance().apiService(
                        IMallApi::class.java
                    ).getBanner(
                        "android", IHCoreConfig.getAppChannel(),
                        IHAppUtils.getAppVersionName(),
                        if (IHAccountComponent.getInstance().isLogin()) IHAccountComponent.getInstance().getCurrentUserId() else null,
                        appToken
                    ).execute(this@IHMallComponent)
            }
        })
    }

    /**
     * A null body or an empty list clears the cached banners, runs the pending mAction and returns
     * before scheduling any download.
     */
    override fun onSuccess(data: BannerResultBean?) {
        if (data == null || data.data.isNullOrEmpty()) {
            mMallBanners = null
            takeAction()?.invoke()
            return
        }
        // Stored before the downloads start, because the worker tasks write local paths into these
        // same bean objects and isReadyOfBanner reads them back.
        mMallBanners = data.data
        data.data?.forEach { bannerBean ->
            bannerBean.banners?.forEach { bannerSubBean ->
                mContext?.let {
                    // SDK type "2" only uses the OTT banner image
                    if ("2" == IHEnvironmentComponent.getInstance()
                            .getSDKType(it)
                    ) {
                        // For this SDK type only the OTT image is cached; the horizontal and
                        // vertical URLs are not downloaded.
                        if (!TextUtils.isEmpty(bannerSubBean.ott_url)) {
                            // Each image becomes its own task on the singleton thread, so the
                            // download and file write happen off the caller's thread.
                            IHThreadUtils.executeInSingletonThread {
                                // The cache file name is derived from the URL, so the same URL
                                // maps to the same cached file across responses.
                                val filename = FileUtils.createMd5FileName(bannerSubBean.ott_url)
                                // A non-empty path from isExist means a cached copy is reused;
                                // otherwise the image is downloaded synchronously on this worker
                                // thread and saved under that name.
                                val localPath = if (!PicCacheUtil.isExist(filename).isNullOrEmpty()) {
                                    L.d(
                                        "IHMallComponent",
                                        "start download vertical exist"
                                    )
                                    PicCacheUtil.isExist(filename)
                                } else {
                                    L.d(
                                        "IHMallComponent",
                                        "start download horizontal url " + bannerSubBean.ott_url
                                    )
                                    PicCacheUtil.saveImageFile(
                                        filename,
                                        bannerSubBean.ott_url?.let { url -> SynDownloadUtils.executeDownload(url) }
                                    )
                                }
                                L.d(
                                    "IHMallComponent",
                                    "start download vertical localPath $localPath"
                                )
                                // A null or empty path leaves ottLocalPath unset, so this banner
                                // keeps isReadyOfBanner false.
                                if (!localPath.isNullOrEmpty()) {
                                    bannerSubBean.ottLocalPath = localPath
                                }
                                // Every finished task rechecks all banners, and mAction is posted
                                // to the main thread when every expected file is present or this
                                // download failed.
                                if (isReadyOfBanner() || localPath.isNullOrEmpty()) {
                                    L.d("IHMallComponent", "download finish")
                                    IHThreadUtils.executeInMainThread {
                                        takeAction()?.invoke()
                                    }
                                }
                            }
                        }
                    } else {
                        // Other SDK types cache the horizontal and vertical images independently,
                        // each queued as a separate task.
                        if (!TextUtils.isEmpty(bannerSubBean.horizontal_url)) {
                            IHThreadUtils.executeInSingletonThread {
                                val filename =
                                    FileUtils.createMd5FileName(bannerSubBean.horizontal_url)
                                val localPath = if (!PicCacheUtil.isExist(filename).isNullOrEmpty()) {
                                    L.d(
                                        "IHMallComponent",
                                        "start download horizontal exist"
                                    )
                                    PicCacheUtil.isExist(filename)
                                } else {
                                    L.d(
                                        "IHMallComponent",
                                        "start download horizontal url " + bannerSubBean.horizontal_url
                                    )
                                    PicCacheUtil.saveImageFile(
                                        filename,
                                        bannerSubBean.horizontal_url?.let { url -> SynDownloadUtils.executeDownload(url) }
                                    )
                                }
                                L.d(
                                    "IHMallComponent",
                                    "start download horizontal localPath $localPath"
                                )
                                // Sets the path only on success, so a failed download leaves
                                // horizontalLocalPath as it was.
                                if (!localPath.isNullOrEmpty()) {
                                    bannerSubBean.horizontalLocalPath = localPath
                                }
                                if (isReadyOfBanner() || localPath.isNullOrEmpty()) {
                                    L.d("IHMallComponent", "download finish")
                                    IHThreadUtils.executeInMainThread {
                                        takeAction()?.invoke()
                                    }
                                }
                            }
                        }
                        // Handled exactly like the horizontal image, but it fills
                        // verticalLocalPath.
                        if (!TextUtils.isEmpty(bannerSubBean.vertical_url)) {
                            IHThreadUtils.executeInSingletonThread {
                                val filename = FileUtils.createMd5FileName(bannerSubBean.vertical_url)
                                val localPath = if (!PicCacheUtil.isExist(filename).isNullOrEmpty()) {
                                    L.d(
                                        "IHMallComponent",
                                        "start download vertical exist"
                                    )
                                    PicCacheUtil.isExist(filename)
                                } else {
                                    L.d(
                                        "IHMallComponent",
                                        "start download horizontal url " + bannerSubBean.vertical_url
                                    )
                                    PicCacheUtil.saveImageFile(
                                        filename,
                                        bannerSubBean.vertical_url?.let { url -> SynDownloadUtils.executeDownload(url) }
                                    )
                                }
                                L.d(
                                    "IHMallComponent",
                                    "start download vertical localPath $localPath"
                                )
                                if (!localPath.isNullOrEmpty()) {
                                    bannerSubBean.verticalLocalPath = localPath
                                }
                                if (isReadyOfBanner() || localPath.isNullOrEmpty()) {
                                    L.d("IHMallComponent", "download finish")
                                    IHThreadUtils.executeInMainThread {
                                        takeAction()?.invoke()
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Covers responses that need no download, for example banners with all URLs empty; then
        // mAction runs right away on the thread that delivered the response. When downloads were
        // queued this check normally fails here, and the worker tasks fire mAction instead.
        if (isReadyOfBanner()) {
            L.d("IHMallComponent", "download finish")
            takeAction()?.invoke()
        }
    }

    /**
     * Failures are logged and the pending mAction runs, so a forced fetch still gets a result
     * from this request.
     */
    override fun onFail(failMessage: ZenriTecFailMessage) {
        L.w("IHMallComponent", failMessage.toString())
        takeAction()?.invoke()
    }

    override fun fetchBanners(
        forceLoad: Boolean,
        iMallFetchBannerInterface: IMallFetchBannerInterface
    ) {
        // Always asks for download readiness, so the caller gets ready=false and an empty map
        // until every image is cached.
        fetchBanners(true, forceLoad, iMallFetchBannerInterface)
    }

    override fun fetchBanners(iMallFetchBannerInterface: IMallFetchBannerInterface) {
        // Uses the banners already held, without a new request.
        fetchBanners(true, false, iMallFetchBannerInterface)
    }

    /**
     * Returns false when no banners are held, and a group whose banners list is null counts as
     * ready. Each banner needs an existing local file for every non-empty URL among horizontal,
     * vertical and OTT. Example: horizontal_url is set but horizontalLocalPath does not point at
     * an existing file yet, so result1 is false and the whole check is false until that download
     * finishes.
     */
    private fun isReadyOfBanner(): Boolean {
        return mMallBanners?.all { bannerBean ->
            bannerBean.banners?.all { bannerSubBean ->
                var result1 = true
                var result2 = true
                if (!bannerSubBean.horizontal_url.isNullOrEmpty()) {
                    result1 =
                        PicCacheUtil.absoluteFileIsExist(bannerSubBean.horizontalLocalPath)
                }
                if (!bannerSubBean.vertical_url.isNullOrEmpty()) {
                    result2 =
                        PicCacheUtil.absoluteFileIsExist(bannerSubBean.verticalLocalPath)
                }
                val result3 = if (!bannerSubBean.ott_url.isNullOrEmpty()) {
                    PicCacheUtil.absoluteFileIsExist(bannerSubBean.ottLocalPath)
                } else {
                    true
                }
                result1 && result2 && result3
            } ?: true
        } ?: false
    }

    /**
     * With forceLoad, the result is built inside the getBanners completion action, so the callback
     * fires once the images are ready or the request fails; otherwise it is built at once from the banners already
     * held. The same bannerMap instance is filled and then handed to the callback.
     */
    fun fetchBanners(
        needDownload: Boolean, forceLoad: Boolean,
        iMallFetchBannerInterface: IMallFetchBannerInterface
    ) {
        val bannerMap = HashMap<String, List<IHBannerInfo>>()
        if (forceLoad) {
            getBanners {
                val ready = result(needDownload, bannerMap)
                iMallFetchBannerInterface.result(ready, bannerMap)
            }
        } else {
            val ready  = result(needDownload, bannerMap)
            iMallFetchBannerInterface.result(ready, bannerMap)
        }
    }

    /**
     * With needDownload false, isReady is forced true and the map is built even if no image is
     * cached. When not ready, the map stays empty and no banner is recorded as shown. Building the
     * map changes stored state, because banners with frequency 2 or 1 are marked as shown, so
     * repeated calls return fewer entries.
     */
    internal fun result(
        needDownload: Boolean,
        bannerMap: HashMap<String, List<IHBannerInfo>>
    ): Boolean {
        val isReady = if (needDownload) {
            isReadyOfBanner()
        } else {
            true
        }
        if (isReady) {
            mMallBanners?.forEach { bannerBean ->
                val hHBannerInfos = ArrayList<IHBannerInfo>()
                val iterator: Iterator<BannerDetailBean> = bannerBean.banners.orEmpty().iterator()
                while (iterator.hasNext()) {
                    val bannerSubBean = iterator.next()
                    // show_frequency ONLY_ONCE_FOREVER means once ever, ONLY_ONCE_DAY means once per calendar day, and any
                    // other value means every time.
                    when (bannerSubBean.show_frequency) {
                        // shown only once
                        ONLY_ONCE_FOREVER -> {
                            // A null bannerid reads as not shown and is never recorded, so such a
                            // banner is returned on every call.
                            val result = bannerSubBean.bannerid?.let {
                                IHSpStorage.getInstance(SKD_BANNER_STORAGE_KEY).getBoolean(it)
                            } ?: false
                            if (!result) {
                                bannerSubBean.bannerid?.let {
                                    IHSpStorage.getInstance(SKD_BANNER_STORAGE_KEY).putBoolean(
                                        it, true
                                    )
                                }
                                hHBannerInfos.add(
                                    IHBannerInfo(
                                        bannerSubBean.bannerid, bannerSubBean.name,
                                        bannerSubBean.horizontal_url,
                                        bannerSubBean.horizontalLocalPath,
                                        bannerSubBean.vertical_url,
                                        bannerSubBean.verticalLocalPath,
                                        bannerSubBean.redir_scheme,
                                        bannerSubBean.show_frequency,
                                        bannerSubBean.display_time,
                                        bannerSubBean.ott_url,
                                        bannerSubBean.ottLocalPath
                                    )
                                )
                            }
                        }
                        // shown once per day
                        ONLY_ONCE_DAY -> {
                            // The day key is the local date string, so the per-day limit resets
                            // when the formatted date changes.
                            val today = IHDateUtils.formatDateToString(
                                System.currentTimeMillis(),
                                "yyyy-MM-dd"
                            )
                            // One string per day holds every banner id shown that day, joined by
                            // the separator. Example: after A is shown the value is A; showing B
                            // makes it A, the separator, then B.
                            val todayValue: String =
                                IHSpStorage.getInstance(SKD_BANNER_STORAGE_KEY).getString(today)
                            var isShowed = false
                            if (todayValue.isNotEmpty()) {
                                val todayShowed = todayValue.split(SDK_BANNER_STORAGE_SEP)
                                if (todayShowed.isNotEmpty()) {
                                    // contains compares whole split entries, so an id that is only
                                    // a substring of another stored id does not match it.
                                    if (todayShowed.contains(bannerSubBean.bannerid)) {
                                        isShowed = true
                                    }
                                }
                            }
                            if (!isShowed) {
                                val result = if (todayValue.isEmpty()) {
                                    "${bannerSubBean.bannerid}"
                                } else {
                                    // Appends the new id to the ids already stored, keeping the
                                    // entries written earlier that day.
                                    todayValue + SDK_BANNER_STORAGE_SEP + bannerSubBean.bannerid
                                }
                                IHSpStorage.getInstance(SKD_BANNER_STORAGE_KEY).putString(
                                    today, result
                                )
                                hHBannerInfos.add(
                                    IHBannerInfo(
                                        bannerSubBean.bannerid, bannerSubBean.name,
                                        bannerSubBean.horizontal_url,
                                        bannerSubBean.horizontalLocalPath,
                                        bannerSubBean.vertical_url,
                                        bannerSubBean.verticalLocalPath,
                                        bannerSubBean.redir_scheme,
                                        bannerSubBean.show_frequency,
                                        bannerSubBean.display_time,
                                        bannerSubBean.ott_url,
                                        bannerSubBean.ottLocalPath
                                    )
                                )
                            }
                        }
                        else -> {
                            hHBannerInfos.add(
                                IHBannerInfo(
                                    bannerSubBean.bannerid, bannerSubBean.name,
                                    bannerSubBean.horizontal_url,
                                    bannerSubBean.horizontalLocalPath,
                                    bannerSubBean.vertical_url,
                                    bannerSubBean.verticalLocalPath,
                                    bannerSubBean.redir_scheme,
                                    bannerSubBean.show_frequency,
                                    bannerSubBean.display_time,
                                    bannerSubBean.ott_url,
                                    bannerSubBean.ottLocalPath
                                )
                            )
                        }
                    }
                }
                // Groups with a null name are left out of the map, and a later group with the same
                // name overwrites an earlier one.
                if (bannerBean.name != null) {
                    bannerMap["${bannerBean.name}"] = hHBannerInfos
                }
            }
        }
        return isReady
    }

    override fun getComponentName(): String {
        return "IHMallComponent"
    }

    /**
     * Unbinds only the three account actions bound after launch dismissal; the launch-dismiss
     * callback unbinds itself when it fires.
     */
    override fun destroy() {
        ZenriTecRouter.getInstance().unbindAction("account_state_change_action", this)
        ZenriTecRouter.getInstance().unbindAction("account_logout_action", this)
        ZenriTecRouter.getInstance().unbindAction("account_login_action", this)
    }

    companion object {
        /**
         * Names the storage that holds both the once-ever flags, keyed by bannerid, and the
         * per-day id lists, keyed by date.
         */
        private const val SKD_BANNER_STORAGE_KEY = "sdk_mall_banner"
        /**
         * Joins banner ids in a day's stored value, and the same string splits them when reading
         * it back.
         */
        private const val SDK_BANNER_STORAGE_SEP = "sdk_mall_separator"

        /**
         * The getter creates the instance on its first read, so reads through it never return
         * null.
         */
        @Volatile
        private var mInstance: IHMallComponent? = null
            @JvmStatic
            get() {
                if (null == field) {
                    field = IHMallComponent()
                }
                return field
            }

        @JvmStatic
        @Synchronized
        fun getInstance(): IHMallComponent {
            return mInstance!!
        }
    }
}
