/*
 * Shows one recommended app as a tile, choosing among three kinds of content. It shows a static
 * bitmap when memory is low and the SDK type is not "3", a GIF when the SDK type is "3", and
 * otherwise an SVGA animation decoded from a local file. setData stores the bean and position,
 * picks the branch and makes the whole view clickable. The tile size comes either from a width and
 * height passed by the caller or from getItemSize, which fits a fractional number of tiles on the
 * screen. The view tag holds the current position, so that SVGA results arriving after the view
 * was rebound are dropped. RecommendDataBindItemView's per-position state decides whether the full
 * animation or only a frame range plays; clicks go to the bridge, and recycler releases the
 * animation.
 */
package com.zenritec.sdk.module.recommend.ui.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Point
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.zenritec.sdk.lib.environment.IHEnvironmentComponent
import com.zenritec.sdk.lib.svgaplayer.SVGACache
import com.zenritec.sdk.lib.svgaplayer.SVGACallback
import com.zenritec.sdk.lib.svgaplayer.SVGADrawable
import com.zenritec.sdk.lib.svgaplayer.SVGAImageView
import com.zenritec.sdk.lib.svgaplayer.SVGAParser
import com.zenritec.sdk.lib.svgaplayer.SVGAVideoEntity
import com.zenritec.sdk.lib.svgaplayer.utils.SVGARange
import com.zenritec.sdk.lib.utils.IHScreenUtils
import com.zenritec.sdk.lib.utils.IHViewUtils
import com.zenritec.sdk.lib.utils.L
import com.zenritec.sdk.lib.widget.util.BaseUiUtil
import com.zenritec.sdk.module.recommend.IHRecommendComponent
import com.zenritec.sdk.module.recommend.R
import com.zenritec.sdk.module.recommend.bean.IHRecommendApp
import com.zenritec.sdk.module.recommend.bean.RecommandBean
import com.zenritec.sdk.module.recommend.ui.manager.RecommendAudioManager
import com.zenritec.sdk.module.recommend.ui.manager.RecommendDataBindItemView
import com.zenritec.sdk.module.recommend.ui.utils.IHRecommendEventUtils
import com.zenritec.sdk.module.recommend.ui.utils.RecommendExposureUtils
import com.zenritec.sdk.module.recommend.utils.RecommendBridgeCall
import java.io.File
import java.io.FileInputStream

/**
 * 推荐项View，按环境展示SVGA动画、GIF或静态图
 */
class RecommendGroupItemView : FrameLayout, View.OnClickListener {

    // 竖屏和横屏时屏幕上显示的推荐内容的个数，可小数，设置后会自动调整尺寸大小
    private val ITEM_COUNT_IN_PORTRAIT_SCREEN = 2.4f
    /**
     * Fractional counts leave part of a further tile visible; getItemSize divides screen height in
     * portrait, or screen width in landscape, by these, e.g. 1920 / 2.4 = 800 px.
     */
    private val ITEM_COUNT_IN_LAND_SCREEN = 3.4f

    // 推荐内容对象
    private var mRecommendBean: RecommandBean.En? = null
    // svg动画对应的item位置
    private var mPosition = -1
    /**
     * Sent to the bridge and to the click event as the install flag; nothing in this class assigns
     * it, so it stays false.
     */
    private var isInstall: Boolean = false

    /**
     * Lazy, so the shared parser is fetched only on the first SVGA bind.
     */
    private val mSvgParser by lazy { SVGAParser.shareParser() }
    /**
     * Screen size and orientation are read once in the constructor and reused by getItemSize on
     * every bind.
     */
    private var mScreenWidth: Int = 0
    private var mScreenHeight: Int = 0
    private var isPortrait = true

    // svg动画View
    internal var mSvgAImageView: SVGAImageView? = null
    // gif动画View
    private var mStaticImageView: ImageView? = null
    // 点击后打开或者下载View
    private var mOpenOrDownloadImageView: ImageView? = null


    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // The layout must be inflated into this view before the findViewById lookups below can
        // find the child views.
        inflate(context, R.layout.ih_sdk_recommend_layout_group_svga, this)
        mSvgAImageView = findViewById(R.id.recommend_dialog_item_svg_view)
        mStaticImageView = findViewById(R.id.recommend_static_image_view)
        mOpenOrDownloadImageView = findViewById(R.id.recommend_dialog_item_open_or_download)

        mScreenWidth = IHScreenUtils.getScreenWidth(context)
        mScreenHeight = IHScreenUtils.getScreenHeight(context)
        // Orientation comes from a boolean resource, not from comparing the measured width and
        // height.
        isPortrait = resources.getBoolean(R.bool.ih_sdk_recommend_screen_portrait)

    }

    /**
     *  设置数据
     */
    @JvmOverloads
    fun setData(
        position: Int,
        recommendBean: RecommandBean.En,
        isLowMemory: Boolean,
        svgWidth: Float = 0f,
        svgHeight: Float = 0f
    ) {
        // Bean and position are stored before loading starts, so onClick acts on the most recently
        // bound item.
        mRecommendBean = recommendBean
        mPosition = position
        setAnimation(isLowMemory, recommendBean, position, svgWidth, svgHeight)
        setOnClickListener(this)
    }

    /**
     *  设置动画
     */
    private fun setAnimation(
        isLowMemory: Boolean,
        recommendBean: RecommandBean.En,
        position: Int,
        svgWidth: Float,
        svgHeight: Float
    ) {
        // Records which position this view now shows; the SVGA completion compares it with the
        // position it captured and skips results meant for an earlier binding.
        tag = position
        // Low memory picks the static image only when the SDK type is not "3"; type "3" takes the
        // GIF branch whatever the memory state.
        if (IHEnvironmentComponent.getInstance().getSDKType(context) != "3" && isLowMemory) {
            L.d(IHRecommendComponent.getInstance().getComponentName(), "isLowMemory")

            mStaticImageView?.visibility = View.VISIBLE
            mSvgAImageView?.visibility = View.GONE
            // SIZE_ORIGINAL keeps the bitmap at its source dimensions, so the ratio below is the
            // image's own, e.g. 600x1200 gives 0.5.
            Glide.with(context).asBitmap().load(recommendBean.static_image)
                .into(object : SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?
                    ) {
                        if (tag != position) {
                            return
                        }
                        val scale = (resource.width.toFloat() / resource.height.toFloat())
                        /**
                         *  计算图片尺寸
                         */
                        val itemCountInScreen =
                            if (isPortrait) ITEM_COUNT_IN_PORTRAIT_SCREEN else ITEM_COUNT_IN_LAND_SCREEN
                        // The static image has no caller-supplied size, so it is always sized by
                        // screen fit.
                        val itemSize = getItemSize(scale, itemCountInScreen)
                        val layoutParams = mStaticImageView!!.layoutParams
                        layoutParams.width = itemSize.x
                        layoutParams.height = itemSize.y
                        mStaticImageView?.layoutParams = layoutParams
                        mStaticImageView?.setImageBitmap(resource)
                    }

                })
        } else if (IHEnvironmentComponent.getInstance().getSDKType(context) == "3") {
            L.d(
                IHRecommendComponent.getInstance().getComponentName(),
                "speaker"
            )

            mStaticImageView?.visibility = View.VISIBLE
            mSvgAImageView?.visibility = View.GONE
            // Memory and disk caching are both turned off for the GIF, so every bind loads it
            // again.
            Glide.with(this@RecommendGroupItemView)
                .load(recommendBean.gif)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .also { it.into(mStaticImageView!!) }
        } else {
            L.d(
                IHRecommendComponent.getInstance().getComponentName(),
                "svga"
            )

            mStaticImageView?.visibility = View.GONE
            mSvgAImageView?.visibility = View.VISIBLE
            mSvgParser.setFrameSize(100,100)
            // recommendBean.image is read as a local file path, and the cache key is built from
            // that same path.
            mSvgParser.decodeFromInputStream(
                FileInputStream(File(recommendBean.image)),
                SVGACache.buildCacheKey(recommendBean.image),
                object : SVGAParser.ParseCompletion {
                    override fun onComplete(videoItem: SVGAVideoEntity) {
                        // Parsing finishes asynchronously; if the hosting activity is null,
                        // finishing or destroyed, the result is dropped without touching any view.
                        val activity =
                            BaseUiUtil.getViewContext(context) as FragmentActivity?
                        if (null == activity || activity.isFinishing || activity.isDestroyed) {
                            L.d(
                                IHRecommendComponent.getInstance().getComponentName(),
                                "onComplete activity destroy"
                            )
                            return
                        }
                        // 如果该动画对应的位置还是原来的位置，才开始展示，其他情况，不做处理，因为已经被回收或者复用
                        if (tag == position) {
                            val drawable = SVGADrawable(videoItem)
                            // Ratio of the animation's own canvas, e.g. a 300x150 canvas gives
                            // 2.0.
                            val scale = (drawable.videoItem.videoSize.width
                                .toFloat() / drawable.videoItem.videoSize.height
                                .toFloat())
                                L.d(
                                    IHRecommendComponent.getInstance().getComponentName(),
                                    "${recommendBean.appid} position:$tag scale:$scale, $svgWidth, $svgHeight, ${svgWidth * 1.0 / svgHeight}")
                            /**
                             *  计算图片尺寸
                             *  未传入宽高时按屏幕上显示的个数计算
                             */
                            val itemCountInScreen =
                                if (isPortrait) ITEM_COUNT_IN_PORTRAIT_SCREEN else ITEM_COUNT_IN_LAND_SCREEN
                            // With a size passed in, the animation is fitted inside it while
                            // keeping its ratio: for 300x200 (ratio 1.5), scale 1.0 gives 200x200
                            // and scale 2.0 gives 300x150. Without a size, getItemSize fits by
                            // screen.
                            val itemSize =
                                if (svgHeight != 0f && svgWidth != 0f) {// 传入了宽高的情况
                                    // 对比svga的宽高比和传入的宽高比决定svga是y轴占满还是x轴占满
                                    if (scale < svgWidth * 1.0 / svgHeight) {
                                        // svga的高要占满view
                                        Point((svgHeight * scale).toInt(), svgHeight.toInt())
                                    } else {
                                        // svga的宽要占满view
                                        Point(svgWidth.toInt(), (svgWidth / scale).toInt())
                                    }
                                } else {
                                    getItemSize(scale, itemCountInScreen)
                                }

                                L.d(
                                    IHRecommendComponent.getInstance().getComponentName(),
                                "${recommendBean.appid} position:$tag result:${itemSize.x}, ${itemSize.y}")

                            // 设置尺寸
                            val layoutParams = mSvgAImageView!!.layoutParams
                            layoutParams.width = itemSize.x
                            layoutParams.height = itemSize.y
                            mSvgAImageView?.layoutParams = layoutParams
                            // 设置动画
                            mSvgAImageView?.setImageDrawable(drawable)
                            // Per-position state held by RecommendDataBindItemView tells whether
                            // this position has already been shown once.
                            val positionState =
                                RecommendDataBindItemView.getPositionState(position)
                            // A position shown before plays only frame_start to frame_end; if
                            // starting throws, the error is logged and the drawable stays set.
                            if (positionState?.isShowed == true) {
                                val svgaRange =
                                    SVGARange(recommendBean.frame_start, recommendBean.frame_end)
                                try {
                                    mSvgAImageView?.startAnimation(svgaRange, false)
                                } catch (throwable: Throwable) {
                                    L.e(
                                        IHRecommendComponent.getInstance().getComponentName(),
                                        "${recommendBean.appid} position:$tag svga start error "
                                    )
                                }
                            } else {
                                // The first showing marks the position before playing the whole
                                // animation, so later binds of the same position take the ranged
                                // branch.
                                RecommendDataBindItemView.setPositionState(position)
                                mSvgAImageView?.startAnimation()
                            }

                            mSvgAImageView?.callback = object : SVGACallback {
                                override fun onPause() {
                                }

                                override fun onFinished() {
                                    // Every finish steps back to frame_start; recycler removes
                                    // this callback so that a released view is not stepped again.
                                    mSvgAImageView?.stepToFrame(recommendBean.frame_start, true)
                                }

                                override fun onRepeat() {
                                }

                                override fun onStep(frame: Int, percentage: Double) {
                                }
                            }
                        }
                    }

                    // On a decode failure for the current position, the SVGA view drops whatever
                    // animation it already held.
                    override fun onError() {
                        if (tag == position) {
                            mSvgAImageView?.stopAnimation(true)
                            mSvgAImageView?.callback = null
                            mSvgAImageView?.clear()
                        }
                    }

                })
        }
    }

    /**
     * Portrait fixes the height at screenHeight / count and derives the width from the ratio, and
     * landscape does the reverse; if the derived side exceeds the screen, it retries with one more
     * item. For 1080x1920 portrait with ratio 2: count 2.4 gives 800 high and 1600 wide, which is
     * too wide; 3.4 gives 564 and 1128, still too wide; 4.4 gives 436 high and 872 wide, which is
     * returned.
     */
    private fun getItemSize(viewWHRatio: Float, itemCountInScreen: Float): Point {
        // 计算出的尺寸超出屏幕时，增加个数后递归计算
        return if (isPortrait) {
            val itemHeight = (mScreenHeight / itemCountInScreen).toInt()
            val itemWidth = (itemHeight * viewWHRatio).toInt()
            if (itemWidth > mScreenWidth) {
                getItemSize(viewWHRatio, itemCountInScreen + 1)
            } else {
                Point(itemWidth, itemHeight)
            }
        } else {
            // Landscape on 1920x1080 with ratio 0.5: count 3.4 gives width 564 and height 1128,
            // which exceeds 1080, so count 4.4 gives 436 by 872.
            val itemWidth = (mScreenWidth / itemCountInScreen).toInt()
            val itemHeight = (itemWidth / viewWHRatio).toInt()
            if (itemHeight > mScreenHeight) {
                getItemSize(viewWHRatio, itemCountInScreen + 1)
            } else {
                Point(itemWidth, itemHeight)
            }
        }
    }

    override fun onClick(v: View?) {
        // Clicks do nothing until a bridge is registered, and repeated taps inside the
        // double-click window are dropped before any sound or event.
        RecommendBridgeCall.getInstance().operationBridge?.let { operationBridge ->
            if (IHViewUtils.isFastDoubleClick()) {
                return
            }
            RecommendAudioManager.playSoundEffect(RecommendAudioManager.AudioType.CLICK);
            mRecommendBean?.let {
                // The bean is marked as the current download before the bridge hears of the
                // selection; afterwards the click is reported and the bean is added to the
                // exposure click list.
                IHRecommendComponent.getInstance().setCurrentDownload(it)
                operationBridge.onSelected(
                    IHRecommendApp.getFromRecommendBean(it),
                    isInstall
                )
                IHRecommendEventUtils.postClickAppEvent(it.appid, isInstall)
                RecommendExposureUtils.addToClickList(it)
            }
        }
    }

    /**
     * Called when the item is released: stops playback, removes the callback so onFinished can no
     * longer step frames, then clears the view's animation and content.
     */
    fun recycler() {
        mSvgAImageView?.stopAnimation(true)
        mSvgAImageView?.callback = null
        mSvgAImageView?.clearAnimation()
        mSvgAImageView?.clear()
    }

}
