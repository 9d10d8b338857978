/*
 * Shows one recommendation card for a promoted app. setData stores the bean and works out whether
 * the app is installed. It then shows the artwork in one of three ways: a static bitmap, a
 * Glide-loaded gif, or a decoded SVGA animation sized to fit the screen or a box the caller gives.
 * Once the artwork step has been handled, a completion lambda fills in the benefit banner, the
 * open-or-download badge and the ad label, which all read the bean and install flag stored first.
 * The view's tag holds the bound position, so a decode that finishes after the view was rebound
 * does not put its drawable over the new content.
 */
package com.zenritec.sdk.module.recommend.ui.view

import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Point
import android.os.Bundle
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.zenritec.sdk.lib.environment.IHEnvironmentComponent
import com.zenritec.sdk.lib.model.SerializableMap
import com.zenritec.sdk.lib.platform.utils.IHConstants
import com.zenritec.sdk.lib.router.IHRouter
import com.zenritec.sdk.lib.statistics.IHStatisticsComponent
import com.zenritec.sdk.lib.svgaplayer.SVGACache
import com.zenritec.sdk.lib.svgaplayer.SVGACallback
import com.zenritec.sdk.lib.svgaplayer.SVGADrawable
import com.zenritec.sdk.lib.svgaplayer.SVGAImageView
import com.zenritec.sdk.lib.svgaplayer.SVGAParser
import com.zenritec.sdk.lib.svgaplayer.SVGAVideoEntity
import com.zenritec.sdk.lib.svgaplayer.utils.SVGARange
import com.zenritec.sdk.lib.thirdapi.model.ResultMessage
import com.zenritec.sdk.lib.utils.IHAppUtils
import com.zenritec.sdk.lib.utils.IHCoreConfig
import com.zenritec.sdk.lib.utils.IHScreenUtils
import com.zenritec.sdk.lib.utils.IHViewUtils
import com.zenritec.sdk.lib.utils.L
import com.zenritec.sdk.lib.utils.ToastUtils
import com.zenritec.sdk.lib.utils.language.IHLanguageType
import com.zenritec.sdk.lib.webkit.IHWebKitComponent
import com.zenritec.sdk.lib.webkit.manager.IHWebViewConfig
import com.zenritec.sdk.lib.webkit.ui.titlebar.IHWebViewTitleBarConfig
import com.zenritec.sdk.lib.widget.util.BaseUiUtil
import com.zenritec.sdk.module.account.IHAccountUIComponent
import com.zenritec.sdk.module.account.bean.IHLoginConfig
import com.zenritec.sdk.module.account.callback.IHLoginHandleInfoCallback
import com.zenritec.sdk.module.account.constant.IHAccountLoginSupportType
import com.zenritec.sdk.module.account.constant.IHAccountLoginViewOrientationType
import com.zenritec.sdk.module.account.constant.IHAccountUIErrorCode
import com.zenritec.sdk.module.recommend.IHRecommendComponent
import com.zenritec.sdk.module.recommend.R
import com.zenritec.sdk.module.recommend.bean.IHRecommendApp
import com.zenritec.sdk.module.recommend.bean.RecommandBean
import com.zenritec.sdk.module.recommend.model.RecommendBenefitModel
import com.zenritec.sdk.module.recommend.ui.manager.RecommendAudioManager
import com.zenritec.sdk.module.recommend.ui.manager.RecommendDataBindItemView
import com.zenritec.sdk.module.recommend.ui.utils.IHRecommendEventUtils
import com.zenritec.sdk.module.recommend.ui.utils.RecommendExposureUtils
import com.zenritec.sdk.module.recommend.utils.RecommendBridgeCall

import java.io.File
import java.io.FileInputStream

/**
 * Acts as its own OnClickListener: setData registers it for the whole card, while the benefit
 * buttons get their own listeners in showBenefitView.
 */
class RecommendItemView : FrameLayout, View.OnClickListener {

    /**
     * Divisors of the screen height in portrait or the screen width in landscape, used by
     * getItemSize for its first sizing attempt; each retry adds one to the divisor.
     */
    private val ITEM_COUNT_IN_PORTRAIT_SCREEN = 2.4f
    private val ITEM_COUNT_IN_LAND_SCREEN = 3.4f

    /**
     * Shared parser, fetched only on the first SVGA decode, so the low-memory and type "3" paths
     * never touch it.
     */
    private val mSvgParser: SVGAParser by lazy {
        SVGAParser.shareParser()
    }

    /**
     * Bean for the item now bound; onClick and the benefit helpers read it, and those helpers use
     * !!, so they must run only after setData.
     */
    var mRecommendBean: RecommandBean.En? = null
    private var mPosition = -1

    /**
     * Read once in the constructor from a boolean resource, not from the current configuration; it
     * picks the sizing rule in getItemSize and stays fixed for the view's lifetime.
     */
    private var isPortrait = true

    internal var mSvgAImageView: SVGAImageView? = null

    private var mStaticImageView: ImageView? = null
    private var mOpenOrDownloadImageView: ImageView? = null
    private var mBtnGetBenefit: Button? = null
    private var mBtnVipDetail: TextView? = null
    private var mTvVipName: TextView? = null
    private var mTvVipExpire: TextView? = null
    private var mTvAd: TextView? = null

    /**
     * Captured once at construction, so getItemSize keeps measuring against these values even if
     * the screen later rotates.
     */
    private var mScreenWidth: Int = 0
    private var mScreenHeight: Int = 0

    /**
     * Recomputed on each setData: true only when the bean has a non-empty app_scheme and the app
     * for that scheme is installed. It picks the open or download badge and is passed along with
     * the click event.
     */
    private var isInstall: Boolean = false

    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
    ) : super(context, attrs, defStyleAttr) {
        // Inflates the item layout with this view as its parent, so every findViewById below looks
        // inside it.
        inflate(context,
            R.layout.ih_sdk_recommend_layout_svga,
            this)
        mSvgAImageView =
            findViewById(R.id.recommend_dialog_item_svg_view)
        mStaticImageView = findViewById(R.id.recommend_static_image_view)
        mOpenOrDownloadImageView = findViewById(R.id.recommend_dialog_item_open_or_download)
        mBtnGetBenefit = findViewById(R.id.get_benefit_btn)
        mBtnVipDetail = findViewById(R.id.vip_detail_btn)
        mTvVipName = findViewById(R.id.vip_name_tv)
        mTvVipExpire = findViewById(R.id.vip_expire_tv)
        mTvAd = findViewById(R.id.recommend_dialog_item_ad)

        mScreenWidth = IHScreenUtils.getScreenWidth(this.context)
        mScreenHeight = IHScreenUtils.getScreenHeight(this.context)

        isPortrait =
            resources.getBoolean(R.bool.ih_sdk_recommend_screen_portrait)
    }

    /**
     * Passes a zero width, and the height then defaults to zero, so setAnimation falls back to
     * screen-based sizing.
     */
    fun setData(
        position: Int,
        recommendBean: RecommandBean.En,
        isLowMemory: Boolean
    ) {
        setData(position, recommendBean, isLowMemory, 0F)
    }

    /**
     * Main binding entry point: a non-zero svgWidth and svgHeight fit the SVGA into that box;
     * otherwise the size comes from getItemSize.
     */
    @JvmOverloads
    fun setData(
        position: Int,
        recommendBean: RecommandBean.En,
        isLowMemory: Boolean,
        svgWidth: Float,
        svgHeight: Float = 0F
    ) {
        mRecommendBean = recommendBean
        mPosition = position
        // Must be set before setAnimation, because the completion lambda reads it through
        // setItemOpenOrDownload.
        isInstall = !TextUtils.isEmpty(recommendBean.app_scheme) && IHAppUtils.isAppInstalled(recommendBean.app_scheme)
        // The lambda runs once the artwork step has been handled; on the SVGA path it waits for
        // the decode callback, so these three views may be filled in after setData returns.
        setAnimation(isLowMemory, recommendBean, position, svgWidth, svgHeight) {
                setItemShowBenefitView()
                setItemOpenOrDownload()
                setItemAdIcon()
            }
        setOnClickListener(this)
    }

    /**
     * Chooses one of three display paths from the SDK type and the low-memory flag, sizes the
     * target view and then calls complete; complete is skipped only when the SVGA decode finishes
     * while the hosting activity is missing, finishing or destroyed.
     */
    private fun setAnimation(isLowMemory: Boolean, recommendBean: RecommandBean.En,
                             position: Int, svgWidth: Float, svgHeight: Float, complete: () -> Unit) {
        // Stamps the position so the decode callback can tell whether this view still shows the
        // same item.
        this.tag = position
        // The low-memory flag only matters when the SDK type is not "3"; type "3" always takes the
        // second branch.
        if (IHEnvironmentComponent.getInstance().getSDKType(context) != "3" && isLowMemory) {
            L.d(IHRecommendComponent.getInstance().getComponentName(), "isLowMemory")
            mStaticImageView?.visibility = View.VISIBLE
            mSvgAImageView?.visibility = View.GONE
            // Loads the static image at its original size, so its real aspect ratio can be
            // measured before the view is resized.
            Glide.with(context)
                .asBitmap()
                .load(recommendBean.static_image)
                .into(object : SimpleTarget<Bitmap>(
                    Target.SIZE_ORIGINAL,
                    Target.SIZE_ORIGINAL
                ) {

                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?
                    ) {

                        // The view may have been rebound to another position while loading
                        if (this@RecommendItemView.tag != position) {
                            return
                        }
                        // Width over height of the bitmap; for example 1200x800 gives 1.5, which
                        // getItemSize uses as the target ratio.
                        val scale = resource.width.toFloat() / resource.height.toFloat()
                        val itemCountInScreen = if (isPortrait) {
                            ITEM_COUNT_IN_PORTRAIT_SCREEN
                        } else {
                            ITEM_COUNT_IN_LAND_SCREEN
                        }
                        val point = getItemSize(scale, itemCountInScreen)
                        val layoutParams = mStaticImageView!!.layoutParams
                        layoutParams.width = point.x
                        layoutParams.height = point.y
                        mStaticImageView?.layoutParams = layoutParams
                        mStaticImageView?.setImageBitmap(resource)

                    }
                })
            // Called right after the load is queued rather than inside onResourceReady, so the
            // other views are filled in before the bitmap arrives.
            complete()
        } else if (IHEnvironmentComponent.getInstance().getSDKType(context) == "3") {
            L.d(IHRecommendComponent.getInstance().getComponentName(), "speaker")
            mStaticImageView?.visibility = View.VISIBLE
            mSvgAImageView?.visibility = View.GONE
            // Skips both the memory and disk caches, so each bind fetches the gif again; this path
            // does not resize the view.
            Glide.with(this).load(recommendBean.gif).skipMemoryCache(true).diskCacheStrategy(
                DiskCacheStrategy.NONE
            ).into(mStaticImageView!!)
            complete()
        } else {
            L.d(IHRecommendComponent.getInstance().getComponentName(), "svga")
            mStaticImageView?.visibility =View.GONE
            mSvgAImageView?.visibility = View.VISIBLE
            mSvgParser.setFrameSize(100, 100)
            // Decodes from the local file path in recommendBean.image, with a cache key built from
            // the same path.
            mSvgParser.decodeFromInputStream(
                FileInputStream(File(recommendBean.image)), SVGACache.buildCacheKey(
                    recommendBean.image
                ), object : SVGAParser.ParseCompletion {
                    override fun onComplete(videoItem: SVGAVideoEntity) {
                        // Returns without touching the views or calling complete if the hosting
                        // activity is missing, finishing or destroyed by the time decoding ends.
                        val activity = BaseUiUtil.getViewContext(
                            context
                        ) as FragmentActivity?
                        if (activity == null || activity.isFinishing || activity.isDestroyed) {
                            L.d(
                                IHRecommendComponent.getInstance().getComponentName(),
                                "onComplete activity destroy"
                            )
                            return
                        }
                        // The view may have been rebound to another position while decoding
                        if (this@RecommendItemView.tag != position) {
                            // complete still runs, so the badges for the item bound now are
                            // refreshed from mRecommendBean, but the stale drawable is dropped.
                            complete()
                            return
                        }
                        val drawable = SVGADrawable(videoItem)
                        val scale = drawable.videoItem.videoSize.width.toFloat() / drawable.videoItem.videoSize.height.toFloat()
                        L.d(
                            IHRecommendComponent.getInstance().getComponentName(),
                            "${recommendBean.appid} position:${this@RecommendItemView.tag} scale:$scale, $svgWidth, $svgHeight, ${svgWidth * 1.0 / svgHeight}"
                        )
                        // With a caller box, the animation is fitted inside it and keeps its
                        // ratio. A 300x200 box has ratio 1.5, so a 2.0 video fills the width as
                        // 300x150, while a 1.0 video fills the height as 200x200.
                        val point = if (svgHeight != 0F && svgWidth != 0F) {
                            if (scale >= (svgWidth * 1.0 / svgHeight)) {
                                Point(svgWidth.toInt(), (svgWidth / scale).toInt())
                            } else {
                                Point((svgHeight * scale).toInt(), svgHeight.toInt())
                            }
                        } else {
                            val itemCountInScreen = if (isPortrait) {
                                ITEM_COUNT_IN_PORTRAIT_SCREEN
                            } else {
                                ITEM_COUNT_IN_LAND_SCREEN
                            }
                            getItemSize(scale, itemCountInScreen)
                        }
                        L.d(IHRecommendComponent.getInstance().getComponentName(),
                            "${recommendBean.appid} position:${this@RecommendItemView.tag} result:${point.x}, ${point.y}")
                        val layoutParams = mSvgAImageView!!.layoutParams
                        layoutParams.width = point.x
                        layoutParams.height = point.y
                        mSvgAImageView?.layoutParams = layoutParams
                        mSvgAImageView?.setImageDrawable(drawable)
                        // The first time a position is shown, the whole animation plays and the
                        // position is marked as shown in RecommendDataBindItemView; later binds of
                        // that position play only the frame_start to frame_end range.
                        val rangeState = RecommendDataBindItemView.getPositionState(position)
                        if (rangeState == null || !rangeState.isShowed) {
                            RecommendDataBindItemView.setPositionState(position)
                            mSvgAImageView?.startAnimation()
                        } else {
                            val svgaRange =
                                SVGARange(recommendBean.frame_start, recommendBean.frame_end)
                            // A failure while starting the ranged playback is logged and
                            // swallowed, so the callback setup and complete below still run.
                            try {
                                mSvgAImageView?.startAnimation(svgaRange, false)
                            } catch (e: Throwable) {
                                L.e(
                                    IHRecommendComponent.getInstance().getComponentName(),
                                    "${recommendBean.appid} position:${this@RecommendItemView.tag} svga start error "
                                )
                            }
                        }
                        // Replaces any earlier callback; when the animation finishes, it moves to
                        // frame_start.
                        mSvgAImageView?.callback = object : SVGACallback {
                            override fun onFinished() {
                                mSvgAImageView?.stepToFrame(recommendBean.frame_start, true)
                            }

                            override fun onRepeat() {}

                            override fun onPause() {}

                            override fun onStep(frame: Int, percentage: Double) {}
                        }
                        complete()
                    }

                    // A failed decode still runs complete, so the badges and benefit views are
                    // set; for the current position the SVGA view drops the earlier animation.
                    override fun onError() {
                        if (this@RecommendItemView.tag == position) {
                            mSvgAImageView?.stopAnimation(true)
                            mSvgAImageView?.callback = null
                            mSvgAImageView?.clear()
                        }
                        complete()
                    }
                })
        }
    }

    /**
     * Sizes an item from an aspect ratio by splitting the screen into itemCountInScreen parts,
     * along the height in portrait or the width in landscape, and retries with one more part until
     * the other side fits. Portrait 1080x1920 with ratio 1.5: 1920/2.4 gives height 800 and width
     * 1200, which is too wide, so 3.4 gives height 564 and width 846.
     */
    private fun getItemSize(viewWHRatio: Float, itemCountInScreen: Float): Point {
        var point: Point
        if (isPortrait) {
            val heightPx = (mScreenHeight / itemCountInScreen).toInt()
            val widthPx = (heightPx * viewWHRatio).toInt()
            point = if (widthPx > mScreenWidth) {
                getItemSize(viewWHRatio, itemCountInScreen + 1)
            } else {
                Point(widthPx, heightPx)
            }
        } else {
            // Landscape 1920x1080 with ratio 0.5: 1920/3.4 gives width 564 and height 1128, which
            // is too tall, so 4.4 gives 436x872.
            val widthPx = (mScreenWidth / itemCountInScreen).toInt()
            val heightPx = (widthPx / viewWHRatio).toInt()
            point = if (heightPx > mScreenHeight) {
                getItemSize(viewWHRatio, itemCountInScreen + 1)
            } else {
                Point(widthPx, heightPx)
            }

        }

        return point
    }

    /**
     * Ignores the click when no operation bridge is registered or when it comes too soon after the
     * last one. Otherwise it plays the click sound and, if a bean is bound, marks it as the
     * current download, forwards it with the install flag, and records the click event and the
     * click list entry.
     */
    override fun onClick(v: View) {
        if (RecommendBridgeCall.getInstance().operationBridge == null) {
            return
        }
        if (IHViewUtils.isFastDoubleClick())
            return
        RecommendAudioManager.playSoundEffect(RecommendAudioManager.AudioType.CLICK)

        if (mRecommendBean != null) {
            IHRecommendComponent.getInstance().setCurrentDownload(mRecommendBean)
            RecommendBridgeCall.getInstance().operationBridge.onSelected(
                IHRecommendApp.getFromRecommendBean(mRecommendBean),
                isInstall
            )
            IHRecommendEventUtils.postClickAppEvent(mRecommendBean!!.appid, isInstall)
            RecommendExposureUtils.addToClickList(mRecommendBean!!)
        }
    }

    /**
     * Asks the router for benefit data keyed by this item's app id and scheme; with no result
     * bundle, the benefit views are left as they are. When the bundle has no benefit_map, the
     * model keeps its defaults, but showBenefitView still runs with the remaining days and VIP
     * type.
     */
    private fun setItemShowBenefitView() {
        val bundle = Bundle()
        bundle.putString("select_appid", "${mRecommendBean!!.appid}")
        bundle.putString("app_scheme", mRecommendBean!!.app_scheme)
        val data = IHRouter.getData("get_benefit_bean", bundle)
        if (data.result == null)
            return
        val map = data.result!!.getSerializable("benefit_map") as SerializableMap?
        val vipType = data.result!!.getInt("vipType")
        val remainDayTime = data.result!!.getInt("remainDayTime")
        val generateUrl = data.result!!.getString("generateUrl")
        val benefitBean = RecommendBenefitModel()
        if (map?.map != null) {
            val mapMap = map.map
            benefitBean.appid = mapMap["appId"] as String?
            benefitBean.url = mapMap["url"] as String?
            benefitBean.nameEn = mapMap["nameEn"] as String?
            benefitBean.nameCn = mapMap["nameCn"] as String?
            benefitBean.bindMobile = mapMap["bindMobile"] as Int
            benefitBean.type = mapMap["type"] as Int
        }
        showBenefitView(remainDayTime, vipType, generateUrl, benefitBean)
    }

    /**
     * An expiredDay above zero switches the card to benefit mode, replacing the open-or-download
     * badge with the claim button and the name and expiry texts; zero or less restores the badge
     * and hides all benefit views.
     */
    private fun showBenefitView(expiredDay: Int, vipType: Int, generateUrl: String?, benefitBean: RecommendBenefitModel) {
        if (expiredDay > 0) {
            mOpenOrDownloadImageView!!.visibility = View.GONE
            mBtnGetBenefit!!.visibility = View.VISIBLE
            // The detail button appears only when the benefit has a URL to open.
            if (!TextUtils.isEmpty(benefitBean.url)) {
                mBtnVipDetail!!.visibility = View.VISIBLE
            } else {
                mBtnVipDetail!!.visibility = View.GONE
            }
            mTvVipName!!.visibility = View.VISIBLE
            mTvVipExpire!!.visibility = View.VISIBLE
            // English picks nameEn; every other language uses nameCn.
            val nameString = if(IHCoreConfig.getLanguage() == IHLanguageType.EN) {
                benefitBean.nameEn
            } else {
                benefitBean.nameCn
            }
            val getVip = resources.getString(R.string.ih_sdk_recommend_get_vip)
            val getVipString = String.format(getVip, nameString)
            mBtnGetBenefit!!.text = getVipString
            mBtnVipDetail!!.text =
                resources.getString(R.string.ih_sdk_recommend_one_key_login_detail)
            val title = mRecommendBean!!.app_name + " " + nameString
            mTvVipName!!.text = title
            val vipExpire = resources.getString(R.string.ih_sdk_recommend_one_key_login_expire_day)
            mTvVipExpire!!.text = String.format(vipExpire, expiredDay)
            // Opens the benefit URL with generateUrl appended, titled with the same app and
            // benefit name, then logs an internal statistics event; a failure while logging is
            // only written to the log.
            mBtnVipDetail!!.setOnClickListener {
                val scene = IHConstants.IHLogSceneIdRecommend
                IHWebKitComponent.getInstance().showWebView(
                    this@RecommendItemView.context, benefitBean.url +
                            generateUrl, IHWebViewConfig.Builder()
                        .setTransitionAnimation(1)
                        .setScene(scene)
                        .setTitleBarConfig(
                            IHWebViewTitleBarConfig.Builder()
                                .navBarTitle(title).build()
                        ).build(), null
                )
                try {
                    val map: MutableMap<String, Any?> = HashMap()
                    map["appid"] = benefitBean.appid
                    IHStatisticsComponent.getInstance()
                        .onEventForSDKInternal(
                            "1001003",
                            map
                        )
                } catch (e: Exception) {
                    L.e(e.toString())
                }
            }
            // When bindMobile is 1, the bind-mobile view is shown first, and its return value
            // decides whether the benefit hand-off below is skipped; for any other bindMobile, the
            // hand-off always runs.
            mBtnGetBenefit!!.setOnClickListener {
                var needDismiss = false
                if (benefitBean.bindMobile == 1) {
                    val orientationType = if (resources.configuration
                            .orientation == Configuration.ORIENTATION_LANDSCAPE
                        ) {
                        IHAccountLoginViewOrientationType.Landscape
                    } else {
                        IHAccountLoginViewOrientationType.Portrait
                    }
                    val launchConfig = IHLoginConfig.Builder()
                        .setOrientationType(orientationType)
                        .setSupportOverseas(IHAccountLoginSupportType.MainlandAndOverseas)
                        .build()
                    needDismiss = IHAccountUIComponent.getInstance()
                        .showBindMobileViewWithConfig(
                            BaseUiUtil.getViewContext(
                                context
                            ) as FragmentActivity, launchConfig,
                            object : IHLoginHandleInfoCallback {
                                override fun onResult(loginResult: ResultMessage?) {
                                    // Only this result code shows its message as a toast; other
                                    // results are ignored here.
                                    if (loginResult?.code == IHAccountUIErrorCode.IHErrorCodeBindMobileUserCanceled) {
                                        ToastUtils.showShort(loginResult?.message)
                                    }
                                }
                            })
                }
                if (!needDismiss) {
                    val appScheme = mRecommendBean!!.app_scheme
                    val markets = mRecommendBean!!.string
                    val appUrl = mRecommendBean!!.android_url
                    // The recommendation view is hidden before the hand-off only when the user's
                    // VIP type differs from the benefit's type.
                    if (vipType != benefitBean.type) {
                        IHRecommendComponent.getInstance().hideRecommendView()
                    }
                    // Packs the scheme, market list, download URL and benefit app id for the
                    // "handleGetBenefit" action; the markets are copied into an ArrayList because
                    // putStringArrayList takes that type.
                    val b = Bundle()
                    b.putString("appScheme", appScheme)
                    val strings = ArrayList<String>()
                    strings.addAll(markets)
                    b.putStringArrayList("marketList", strings)
                    b.putString("appUrl", appUrl)
                    b.putString("appId", benefitBean.appid)
                    IHRouter.notifyAction("handleGetBenefit", b)
                }
            }
        } else {
            mOpenOrDownloadImageView!!.visibility = View.VISIBLE
            mBtnGetBenefit!!.visibility = View.GONE
            mBtnVipDetail!!.visibility = View.GONE
            mTvVipName!!.visibility = View.GONE
            mTvVipExpire!!.visibility = View.GONE
        }
    }

    /**
     * Picks one of four badge drawables from the install state and the language: the open image if
     * the app is installed, otherwise the download image, each in a CN or non-CN form. It does
     * nothing when the hosting activity is missing, finishing or destroyed.
     */
    private fun setItemOpenOrDownload() {
        if (context == null) {
            return
        }
        val activity = BaseUiUtil.getViewContext(context) as FragmentActivity?
        if (activity == null || activity.isFinishing || activity.isDestroyed) {
            L.d(
                IHRecommendComponent.getInstance().getComponentName(),
                "setItemOpenOrDownload activity destroy"
            )
            return
        }
        if (isInstall) {
            if (IHCoreConfig.getLanguage() === IHLanguageType.CN) {
                Glide.with(this).load(R.drawable.ih_sdk_recommend_pic_free_open_ch)
                    .centerInside().into(mOpenOrDownloadImageView!!)
            } else {
                Glide.with(this).load(R.drawable.ih_sdk_recommend_pic_free_open_en)
                    .centerInside().into(mOpenOrDownloadImageView!!)
            }
        } else {
            if (IHCoreConfig.getLanguage() === IHLanguageType.CN) {
                Glide.with(this).load(R.drawable.ih_sdk_recommend_pic_free_download_ch)
                    .centerInside().into(mOpenOrDownloadImageView!!)
            } else {
                Glide.with(this).load(R.drawable.ih_sdk_recommend_pic_free_download_en)
                    .centerInside().into(mOpenOrDownloadImageView!!)
            }
        }
    }

    /**
     * Shows the ad label only for the channel named google, compared without regard to case.
     */
    private fun setItemAdIcon() {
        val channel = IHCoreConfig.getAppChannel()
        if (channel.equals("google", ignoreCase = true)) {
            mTvAd!!.visibility = View.VISIBLE
        } else {
            mTvAd!!.visibility = View.GONE
        }
    }

    /**
     * Stops and clears the SVGA animation and drops its callback, so onFinished can no longer move
     * frames on a discarded view; the static image view is left untouched.
     */
    fun recycler() {
        mSvgAImageView?.stopAnimation(true)
        mSvgAImageView?.callback = null
        mSvgAImageView?.clearAnimation()
        mSvgAImageView?.clear()
    }
}
