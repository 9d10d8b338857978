/*
 * Fetches operation pop-up windows from the server and shows them inside a FragmentActivity as a
 * dialog. Login and logout actions refresh the pop-up list, which is cached as JSON in local
 * storage and also kept in mPopInfo. Callers then ask for a window by place, and entries are kept
 * only while they are within their time range and version range. showPopWindow builds a BaseDialog
 * holding either a static image or an SVGA animation, with optional sound from a MediaPlayer.
 * isShowing, mDialogList, mLocalPlayer, mCurrentId and mType make up the shared state of the one
 * active window, and reset clears all of it on close, hide or dismiss.
 */
package com.zenritec.sdk.lib.platform.operation

import android.content.Context
import android.content.DialogInterface
import android.content.DialogInterface.OnDismissListener
import android.media.MediaPlayer
import android.media.MediaPlayer.OnPreparedListener
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import androidx.fragment.app.FragmentActivity

import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.zenritec.sdk.lib.account.IHAccountComponent
import com.zenritec.sdk.lib.network.ZenriTecNetClient
import com.zenritec.sdk.lib.network.core.HttpSignTools
import com.zenritec.sdk.lib.network.rx.execute
import com.zenritec.sdk.lib.persistence.sp.IHSpStorage
import com.zenritec.sdk.lib.platform.R
import com.zenritec.sdk.lib.platform.operation.IHPublicOperationApi.IOperationWindowListener
import com.zenritec.sdk.lib.platform.operation.api.ZenriTecPopInfo
import com.zenritec.sdk.lib.platform.operation.api.ZenriTecPopInfo.DataInfo
import com.zenritec.sdk.lib.platform.operation.api.IOperation
import com.zenritec.sdk.lib.router.IHRouter
import com.zenritec.sdk.lib.router.message.IMessageComponent
import com.zenritec.sdk.lib.statistics.IHStatisticsComponent
import com.zenritec.sdk.lib.svgaplayer.SVGACallback
import com.zenritec.sdk.lib.svgaplayer.SVGADrawable
import com.zenritec.sdk.lib.svgaplayer.SVGAImageView
import com.zenritec.sdk.lib.svgaplayer.SVGAParser
import com.zenritec.sdk.lib.svgaplayer.SVGAParser.ParseCompletion
import com.zenritec.sdk.lib.svgaplayer.SVGAVideoEntity
import com.zenritec.sdk.lib.svgaplayer.utils.SVGARange
import com.zenritec.sdk.lib.utils.IHAppUtils
import com.zenritec.sdk.lib.utils.IHCoreConfig
import com.zenritec.sdk.lib.utils.IHDataConvertUtils
import com.zenritec.sdk.lib.utils.IHDeviceUtils
import com.zenritec.sdk.lib.utils.IHThreadUtils
import com.zenritec.sdk.lib.utils.L
import com.zenritec.sdk.lib.utils.TimeUtils
import com.zenritec.sdk.lib.utils.lifecycle.AppLifecycleManager
import com.zenritec.sdk.lib.utils.lifecycle.IAppLifecycleListener
import com.zenritec.sdk.lib.webkit.ui.IHSchemeDispatcher
import com.zenritec.sdk.lib.widget.dialog.BaseDialog

import java.net.URL
import java.util.TreeMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 活动弹窗
 */
object IHOperationComponent : IHPublicOperationApi, OnPreparedListener, IAppLifecycleListener,
        OnDismissListener, IMessageComponent.Listener {

    private val TAG: String = "IHOperationComponent"

    /**
     * popup_type values: type 1 is shown as a dialog by showOperationWindow, and type 2 is
     * prefetched into mTransparentPopInfoMap and handed out by fetchAppOperationWindowWithType.
     */
    private val POP_TYPE_DIALOG = 1

    private val POP_TYPE_TRANSPARENT = 2

    /**
     * media_info.image_type values: type 1 loads a bitmap with Glide, and type 2 decodes an SVGA
     * animation from the URL.
     */
    private val IMAGE_TYPE_STATIC = 1

    private val IMAGE_TYPE_DYNAMIC = 2

    private const val IH_SDK_OPERATION_KEY = "ih_sdk_operation_key"
    /**
     * Last known pop-up list, filled first from storage and then replaced by the network response;
     * null means none is known.
     */
    private var mPopInfo: ZenriTecPopInfo? = null

    /**
     * Set before a window is shown (before the async SVGA decode in the dynamic case) so a second
     * showPopWindow call is rejected until reset or a decode error clears it.
     */
    internal val isShowing: AtomicBoolean = AtomicBoolean(false)

    /**
     * Every dialog created by showPopWindow; it is emptied in reset and before a new dialog is
     * built. The copy-on-write list lets loops run over a snapshot even if the list is cleared
     * during the loop.
     */
    private val mDialogList: MutableList<BaseDialog> = CopyOnWriteArrayList<BaseDialog>()

    /**
     * Id and place of the shown window, kept only so hideOperationWindow can report them; reset
     * sets both to null.
     */
    private var mCurrentId: String? = null

    private var mType: Int? = null

    /**
     * Player for the window's optional sound; created per window, released and set to null in
     * reset.
     */
    private var mLocalPlayer: MediaPlayer? = null

    /**
     * Playback position saved by onBackground and restored by onForeground.
     */
    private var mCurrentDuration: Int = 0
    /**
     * Guards showOperationWindow's read of mPopInfo.
     */
    internal val LOCK: Any = Object()

    /**
     * 本地存储
     */
    internal val mSp: IHSpStorage by lazy { IHSpStorage.getInstance("ih_sdk_operation") }

    /**
     * 网络请求
     */
    private val mNetClient: ZenriTecNetClient by lazy {
        ZenriTecNetClient.getInstance(
                "sdk_net_client_custom_param_default"
        )
    }

    /**
     * Listens for login and logout so the list is fetched again for the new user state, then
     * fetches once right away.
     */
    override fun enableOperationWindow() {
        IHRouter.registerActionListener("ih_sdk_action_login_success", this);
        IHRouter.registerActionListener("ih_sdk_action_logout_success", this);
        getPopInfo()
    }

    override fun onReceive(action: String, result: Bundle?) {
        if ("ih_sdk_action_login_success" == action
                || "ih_sdk_action_logout_success" == action
        ) {
            // 登录/登出
            L.d(TAG, "$action, getPopInfo()")
            getPopInfo()
        }
    }

    private fun getPopInfo() {
        // The cached copy is loaded before the request so callers can use the last list while the
        // request is pending; an empty stored string means nothing is cached.
        mPopInfo = if (mSp.getString(IH_SDK_OPERATION_KEY).isEmpty()) null else Gson().fromJson(
                mSp.getString(IH_SDK_OPERATION_KEY),
                ZenriTecPopInfo::class.java
        )

        // A TreeMap keeps the request parameters sorted by key, giving one fixed order for the
        // signed fields.
        val parameters: MutableMap<String, String> = TreeMap<String, String>()
        parameters["appid"] = IHCoreConfig.appId
        parameters["deviceid"] = IHDeviceUtils.getDeviceId()
        parameters["timestamp"] = TimeUtils.getCurrentServerTime().toString()
        parameters["platform"] = "android"
        // uid is sent only for a logged-in user, so the same device can get a different list after
        // login.
        if (IHAccountComponent.getInstance().isLogin()) {
            parameters["uid"] = IHAccountComponent.getInstance().getCurrentUserId()!!
        }

        parameters["sign_type"] = "SDK"
        // The sign covers only the entries present at this point; app_channel and appversion are
        // added after it.
        val sign = HttpSignTools.getSign(false, parameters, IHCoreConfig.appKey)
        parameters["sign"] = sign

        parameters["app_channel"] = IHCoreConfig.appChannel
        parameters["appversion"] = IHAppUtils.getAppVersionName()
        // On success the response replaces mPopInfo and is written back to storage, so the next
        // getPopInfo starts from it.
        mNetClient.apiService(IOperation::class.java).getPopInfo(parameters).execute(responseAction = {
            mPopInfo = it
            mTransparentPopInfoMap.clear()
            // 如果配置了透明弹窗，则优先下载透明背景
            mPopInfo?.apply {
                data?.forEach {
                    // Only transparent entries are downloaded, and an entry reaches
                    // mTransparentPopInfoMap only after its image is saved locally. A failed
                    // download leaves that place missing from the map.
                    if (it.popup_type == POP_TYPE_TRANSPARENT) {
                        // 透明弹窗
                        DownloadUtils.download(
                                it.media_info.image_url,
                                object : IDownloadCallback {
                                    override fun onSuccess(
                                            url: String,
                                            localPath: String
                                    ) {
                                        it.media_info.image_path = localPath
                                        mTransparentPopInfoMap[it.popup_place] = it
                                    }

                                    override fun onFail(code: Int, message: String?) {
                                    }
                                })
                    }
                }
            }
            mSp.putString(IH_SDK_OPERATION_KEY, Gson().toJson(mPopInfo))
        }, errorAction = { code: Int, message: String? ->
            mPopInfo = if (mSp.getString(IH_SDK_OPERATION_KEY)
                            .isEmpty()
            ) null else Gson().fromJson(
                    mSp.getString(IH_SDK_OPERATION_KEY),
                    ZenriTecPopInfo::class.java
            )
        })
    }

    /**
     * Returns the transparent entry stored for this place as a map, made by a round trip through
     * JSON. It returns null if mPopInfo is null or has an empty data list, if the image never
     * finished downloading, or if the entry is out of time or version range.
     */
    override fun fetchAppOperationWindowWithType(type: Int): Map<Any, Any>? {
        mPopInfo?.apply {
            if (data?.isEmpty() == true) return null
            if (mTransparentPopInfoMap.containsKey(type)) {
                val dataInfo = mTransparentPopInfoMap[type]!!
                if (invalid(dataInfo)) return null
                return IHDataConvertUtils.jsonToMap(Gson().toJson(dataInfo)) as Map<Any, Any>
            }
        }
        return null
    }

    /**
     * Returns banner_text of the first entry whose popup_place matches, whatever its popup_type.
     * If that first match is invalid, null is returned and later matches are not checked.
     */
    override fun fetchOperationWindowTextWithType(type: Int): String? {
        mPopInfo?.apply {
            data?.apply {
                forEach {
                    if (it.popup_place == type) {
                        if (invalid(it)) return null
                        return it.banner_text
                    }
                }
            }
        }
        return null
    }

    override fun showOperationWindow(
            activity: FragmentActivity,
            type: Int,
            listener: IOperationWindowListener?
    ) {
        IHThreadUtils.executeInMainThread {
            synchronized(LOCK) {
                // Nothing is shown if no list is known, if the list is empty, or if no dialog-type
                // entry exists for this place; in these cases the listener is not called.
                val popInfo = mPopInfo ?: return@executeInMainThread

                popInfo.data?.apply {
                    if (isEmpty()) return@executeInMainThread
                    val filter =
                            filter { it.popup_place == type && it.popup_type == POP_TYPE_DIALOG }
                    if (filter.isEmpty()) return@executeInMainThread
                    // Only the first matching dialog entry is shown.
                    filter[0].apply {
                        showPopWindow(activity, this, listener)
                    }
                }
            }
        }
    }

    /**
     * Shows a pop-up after checking that no window is showing, that image_url is set and that the
     * entry is valid. It registers for app lifecycle events so sound can pause in the background.
     * It also dismisses any earlier dialogs before building the new one from the layout.
     */
    internal fun showPopWindow(
            activity: FragmentActivity,
            it: DataInfo,
            listener: IOperationWindowListener?
    ) {
        if (isShowing.get()) {
            L.e(TAG, "mDialog is showing")
            return
        }
        if (it.media_info.image_url.isEmpty()) {
            L.e(TAG, "image_url is empty")
            return
        }
        if (invalid(it)) return
        AppLifecycleManager.getInstance().addAppLifecycleListener(this)
        try {
            for (dialogFragment in mDialogList) {
                dialogFragment.dismissAllowingStateLoss()
            }
            mDialogList.clear()
        } catch (ignore: Throwable) {
        }
        val context: Context = activity
        val view = View.inflate(context, R.layout.ih_sdk_platform_operation_dialog, null)
        val svgaImageView: SVGAImageView = view.findViewById(R.id.svga_bg)
        val bgImageView: ImageView = view.findViewById(R.id.iv_bg)
        val closeView: ImageView = view.findViewById(R.id.iv_close)
        // The dialog cannot be cancelled and uses the component as its dismiss listener, so any
        // dismissal runs reset.
        val mInstance: BaseDialog =
                BaseDialog.Builder(activity).setCancelable(false)
                        .setDialogColors(
                                activity.resources.getColor(R.color.color_00000000),
                                0, 0, 0, 0
                        )
                        .setView(view).setOnDismissListener(this).create()
        mDialogList.add(mInstance)
        // Sound is set up only when sound_url is set. prepareAsync is called later in each branch,
        // and onPrepared then starts playback.
        if (!it.media_info.sound_url.isNullOrEmpty()) {
            val parse: Uri = Uri.parse(it.media_info.sound_url)
            mLocalPlayer = MediaPlayer().apply {
                reset()
            }
            mLocalPlayer?.setDataSource(context, parse)
            mLocalPlayer?.setOnPreparedListener(this@IHOperationComponent)
        }
        when (it.media_info.image_type) {
            IMAGE_TYPE_STATIC -> {
                // Static image: the dialog is shown at once, and the view event 1002701 is logged
                // before show.
                isShowing.set(true)
                Glide.with(activity).asBitmap().load(it.media_info.image_url).centerInside()
                        .override(bgImageView.width, bgImageView.height).into(bgImageView)
                IHStatisticsComponent.getInstance().onEventForSDKInternal(
                        "1002701", mapOf(
                        "id" to it.popup_id,
                        "type" to it.popup_place
                ))
                try {
                    mLocalPlayer?.prepareAsync()
                } catch (ignore: Throwable) {
                }
                mCurrentId = it.popup_id
                mType = it.popup_place
                mInstance.show(activity.supportFragmentManager, null)
                // Tapping the image runs onClick, which logs, opens redir_scheme if present and
                // closes. The close button logs 1002702 and then closes.
                bgImageView.setOnClickListener { _ ->
                    onClick(mInstance, activity, it, listener)
                }

                closeView.setOnClickListener { _ ->
                    IHStatisticsComponent.getInstance().onEventForSDKInternal(
                            "1002702", mapOf(
                            "id" to it.popup_id,
                            "type" to it.popup_place
                    ))
                    onClose(mInstance, listener)
                }
            }
            IMAGE_TYPE_DYNAMIC -> {
                isShowing.set(true)
                // Dynamic image: the dialog is shown only after decoding completes, so a failed
                // decode shows nothing. onError clears isShowing so a later call can try again.
                SVGAParser.shareParser().init(context)
                SVGAParser.shareParser().decodeFromURL(
                        URL(it.media_info.image_url), object : ParseCompletion {
                    override fun onComplete(videoItem: SVGAVideoEntity) {
                        val drawable: SVGADrawable = SVGADrawable(videoItem)
                        svgaImageView.setImageDrawable(drawable)
                        // Playback is limited to frame_start through frame_end from media_info.
                        val svgaRange = SVGARange(
                                it.media_info.frame_start,
                                it.media_info.frame_end
                        )
                        svgaImageView.setCallback(object : SVGACallback {
                            override fun onPause() {}

                            override fun onFinished() {
                                // When playback finishes, the view returns to frame_start.
                                svgaImageView.stepToFrame(it.media_info.frame_start, true)
                            }

                            override fun onRepeat() {}

                            override fun onStep(frame: Int, percentage: Double) {}
                        })
                        // 播放
                        try {
                            // A failure to start the animation is only logged, and the dialog is
                            // still wired up and shown below.
                            svgaImageView.startAnimation(svgaRange, false)
                        } catch (ignore: Throwable) {
                            L.e("svga start error $svgaRange")
                        }
                        // 点击图片
                        svgaImageView.setOnClickListener { _ ->
                            onClick(mInstance, activity, it, listener = listener)
                        }
                        // 点击关闭按钮
                        closeView.setOnClickListener { _ ->
                            IHStatisticsComponent.getInstance()
                                    .onEventForSDKInternal(
                                            "1002702",
                                            mapOf(
                                                    "id" to it.popup_id,
                                                    "type" to it.popup_place
                                            )
                                    )
                            onClose(mInstance, listener = listener)
                        }
                        IHStatisticsComponent.getInstance().onEventForSDKInternal(
                                "1002701", mapOf(
                                "id" to it.popup_id,
                                "type" to it.popup_place
                        ))
                        mCurrentId = it.popup_id
                        mType = it.popup_place
                        try {
                            mLocalPlayer?.prepareAsync()
                        } catch (ignore: Throwable) {
                        }
                        mInstance.show(activity.supportFragmentManager, null)
                    }

                    override fun onError() {
                        reset()
                    }
                }
                )
            }
        }
    }

    /**
     * True when the entry should not be shown. Example: start_ts 100, end_ts 0 and server time 150
     * pass the time check, because an end_ts of 0 means no end, so the result depends on
     * versionBetween.
     */
    private fun invalid(it: DataInfo): Boolean {
        val currentServerTime = TimeUtils.getCurrentServerTime()
        if ((it.start_ts > currentServerTime || it.end_ts != 0L && it.end_ts < currentServerTime)
        ) {
            L.e(TAG, "$currentServerTime is not between start_ts and end_ts")
            return true
        }
        return !versionBetween(it)
    }

    /**
     * 判断版本号
     */
    private fun versionBetween(it: DataInfo): Boolean {
        val current = IHAppUtils.getAppVersionName()
        val currentArray = current.split(".")
        val minArray = it.min_version.split(".")
        val maxArray = it.max_version.split(".")
        var result = true
        if (currentArray.size == 3 && minArray.size == 3 && maxArray.size == 3
                && (currentArray + minArray + maxArray).all { part -> part.toIntOrNull() != null }) {
            val minResult: Boolean = if (currentArray[0].toInt() == minArray[0].toInt()) {
                if (currentArray[1].toInt() == minArray[1].toInt()) {
                    currentArray[2].toInt() >= minArray[2].toInt()
                } else {
                    currentArray[1].toInt() > minArray[1].toInt()
                }
            } else {
                currentArray[0].toInt() > minArray[0].toInt()
            }
            val maxResult: Boolean = if (currentArray[0].toInt() == maxArray[0].toInt()) {
                if (currentArray[1].toInt() == maxArray[1].toInt()) {
                    currentArray[2].toInt() <= maxArray[2].toInt()
                } else {
                    currentArray[1].toInt() < maxArray[1].toInt()
                }
            } else {
                currentArray[0].toInt() < maxArray[0].toInt()
            }
            L.d(
                    TAG,
                    "current:$current  min:${it.min_version}  max:${it.max_version}"
            )
            result = minResult && maxResult
        }
        return result
    }

    /**
     * The click is logged as 1002703 before any navigation. The dialog is closed even when there
     * is no redir_scheme.
     */
    internal fun onClick(
            mInstance: BaseDialog,
            activity: FragmentActivity,
            it: DataInfo,
            listener: IOperationWindowListener?
    ) {
        IHStatisticsComponent.getInstance().onEventForSDKInternal(
                "1002703",
                mapOf(
                        "id" to it.popup_id,
                        "type" to it.popup_place
                )
        )
        if (!it.redir_scheme.isNullOrEmpty()) {
            IHSchemeDispatcher(activity).openURL(it.redir_scheme, 0, null, null)
        }
        onClose(mInstance, listener)
    }

    /**
     * State is reset before the caller's listener is told, so the listener sees isShowing false.
     */
    internal fun onClose(mInstance: BaseDialog?, listener: IOperationWindowListener?) {
        reset(mInstance)
        listener?.onClose()
    }

    /**
     * Clears all window state: the flag, the given dialog, every tracked dialog, the player, and
     * the id and type. Each dismissal and the player release ignore any exception thrown, so a
     * dialog in an odd state does not stop the rest of the cleanup.
     */
    private fun reset(mInstance: BaseDialog? = null) {
        isShowing.set(false)
        if (null != mInstance) {
            try {
                mInstance.dismissAllowingStateLoss()
            } catch (ignore: Throwable) {
            }
        }
        L.d(TAG, "onClose: ${mDialogList.size}")
        for (dialogFragment in mDialogList) {
            try {
                dialogFragment.dismissAllowingStateLoss()
            } catch (ignore: Throwable) {
            }
        }
        mDialogList.clear()
        try {
            mLocalPlayer?.pause()
            mLocalPlayer?.release()
        } catch (ignore: Throwable) {
        }
        mLocalPlayer = null
        mCurrentId = null
        mType = null
    }

    /**
     * Called when prepareAsync from showPopWindow completes, so sound starts after the dialog is
     * already shown.
     */
    override fun onPrepared(mediaPlayer: MediaPlayer?) {
        mediaPlayer?.start()
    }

    override fun hideOperationWindow(listener: IOperationWindowListener) {
        IHThreadUtils.executeInMainThread {
            // getAndSet logs the hide event 1002704 only if a window was showing, and it reads id
            // and type before onClose clears them. onClose and the listener run in every case.
            if (isShowing.getAndSet(false))
                IHStatisticsComponent.getInstance().onEventForSDKInternal(
                        "1002704", mapOf(
                        "id" to mCurrentId,
                        "type" to mType
                ))
            onClose(null, listener)
        }
    }

    /**
     * Saves the player's position and pauses it; with no player, 0 is saved. Any exception thrown
     * by the player here is ignored.
     */
    override fun onBackground() {
        try {
            mCurrentDuration = mLocalPlayer?.currentPosition ?: 0
            L.d(TAG, "onBackground current_duration:$mCurrentDuration, $mLocalPlayer")
            mLocalPlayer?.pause()
        } catch (ignore: Throwable) {
        }
    }

    /**
     * Resumes the sound from the position saved in onBackground.
     */
    override fun onForeground() {
        try {
            L.d(TAG, "onForeground current_duration:$mCurrentDuration, $mLocalPlayer")
            mLocalPlayer?.seekTo(mCurrentDuration)
            mLocalPlayer?.start()
        } catch (ignore: Throwable) {
        }
    }

    /**
     * Runs reset for any dismissal of a dialog built in showPopWindow, including ones not started
     * by onClose. The listener is not told in this case.
     */
    override fun onDismiss(dialog: DialogInterface?) {
        reset()
    }

    /**
     * 透明弹窗集合，key为弹窗位置
     */
    private val mTransparentPopInfoMap: MutableMap<Int, DataInfo> =
            mutableMapOf<Int, DataInfo>()
}
