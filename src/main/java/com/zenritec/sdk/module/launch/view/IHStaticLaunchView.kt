/*
 * Shows a static splash screen made of a title image and eight module icons, then hands off to
 * finishOrShowPrivacyDialog. initView inflates a pad or phone layout and binds the views, then
 * loads each icon's drawable, and on pads it resizes the title and icons. After that it waits 2000
 * ms on the main thread, marks the view complete and calls finishOrShowPrivacyDialog. onResume
 * schedules that same call again after 500 ms, so coming back to the screen repeats the check.
 */
package com.zenritec.sdk.module.launch.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import com.zenritec.sdk.lib.utils.IHCoreConfig
import com.zenritec.sdk.lib.utils.IHThreadUtils
import com.zenritec.sdk.lib.utils.IHUtilHelper
import com.zenritec.sdk.module.launch.R
import com.zenritec.sdk.module.launch.utils.IHLaunchAnimUtils

/**
 * Description: 启屏静态图
 */
class IHStaticLaunchView : IHBaseLaunchView {

    constructor(context: Context) : super(context)

    constructor(context: Context, mAttributeSet: AttributeSet) : super(context, mAttributeSet)

    constructor(context: Context, mAttributeSet: AttributeSet, defStyleAttr: Int) : super(
        context, mAttributeSet, defStyleAttr
    )

    private var mTitleImageView: ImageView? = null

    private var wordIcon: View? = null

    private var mathIcon: View? = null

    private var storyIcon: View? = null

    private var pinyinIcon: View? = null

    private var bookIcon: View? = null

    private var englishIcon: View? = null

    private var baikeIcon: View? = null

    private var yuwenIcon: View? = null

    /**
     * The order is required: initStaticView fills the icon fields that initData dereferences with
     * !!, so swapping the two calls would throw on null fields.
     */
    override fun initView() {
        super.initView()
        initStaticView()
        initData()
        // The fixed 2000 ms delay is how long the static screen stays up before setComplete(true)
        // and finishOrShowPrivacyDialog run, in that order.
        IHThreadUtils.executeInMainThreadWithDelay({
            isComplete = true
            finishOrShowPrivacyDialog()
        },2000)
    }

    /**
     * 添加布局文件
     */
    private fun initStaticView() {
        // isPad is read once and decides both which layout is inflated and whether initPadView
        // runs.
        val isPad = IHUtilHelper.getInstance().isPad()
        if (isPad) {
            inflate(
                context,
                R.layout.activity_splash_pad,
                this
            )
        } else {
            inflate(
                context,
                R.layout.activity_splash_phone,
                this
            )
        }
        // findViewById returns null when a layout lacks an id, so these fields are nullable;
        // initData's !! and initPadView's casts still assume both layouts define all eight icons.
        mTitleImageView = findViewById(R.id.title_image)
        wordIcon = findViewById(R.id.icon_shizi)
        mathIcon = findViewById(R.id.icon_math)
        storyIcon = findViewById(R.id.icon_gushi)
        pinyinIcon = findViewById(R.id.icon_pinyin)
        bookIcon = findViewById(R.id.icon_book)
        englishIcon = findViewById(R.id.icon_eng)
        baikeIcon = findViewById(R.id.icon_baike)
        yuwenIcon = findViewById(R.id.icon_yuwen)
        val container = findViewById<ViewGroup>(R.id.container)
        // The channel is compared ignoring case, so "BBK" or "bbkPi" also match; every other
        // channel keeps the layout's own background.
        if (IHCoreConfig.appChannel.equals("bbk", ignoreCase = true) || IHCoreConfig.appChannel.equals(
                "bbkpi",
                ignoreCase = true
            )
        ) {
            container.setBackgroundColor(Color.parseColor("#d0d1d2"))
        }
        // Pad resizing runs last, after every view field has been bound.
        if (isPad) {
            initPadView()
        }
    }



    private fun initData() {
        // 各个模块icon
        IHLaunchAnimUtils.loadIconResource(context, wordIcon!!, R.drawable.shizi)
        IHLaunchAnimUtils.loadIconResource(context, mathIcon!!, R.drawable.math)
        IHLaunchAnimUtils.loadIconResource(context, storyIcon!!, R.drawable.story)
        IHLaunchAnimUtils.loadIconResource(context, pinyinIcon!!, R.drawable.pinyin)
        IHLaunchAnimUtils.loadIconResource(context, bookIcon!!, R.drawable.book)
        IHLaunchAnimUtils.loadIconResource(context, englishIcon!!, R.drawable.english)
        IHLaunchAnimUtils.loadIconResource(context, baikeIcon!!, R.drawable.baike)
        IHLaunchAnimUtils.loadIconResource(context, yuwenIcon!!, R.drawable.yuwen)
    }

    private fun initPadView() {
        // The title image is the only view that is null-checked here, so a layout without it skips
        // title resizing instead of throwing.
        if (null != mTitleImageView) {
            IHLaunchAnimUtils.setPadTitleSize(context, mTitleImageView!!)
        }
        // Each icon must be a ViewGroup in the pad layout; a different view type, or a null field,
        // makes these casts throw.
        IHLaunchAnimUtils.setPadAppIconSize(context, wordIcon as ViewGroup)
        IHLaunchAnimUtils.setPadAppIconSize(context, mathIcon as ViewGroup)
        IHLaunchAnimUtils.setPadAppIconSize(context, storyIcon as ViewGroup)
        IHLaunchAnimUtils.setPadAppIconSize(context, pinyinIcon as ViewGroup)
        IHLaunchAnimUtils.setPadAppIconSize(context, bookIcon as ViewGroup)
        IHLaunchAnimUtils.setPadAppIconSize(context, englishIcon as ViewGroup)
        IHLaunchAnimUtils.setPadAppIconSize(context, baikeIcon as ViewGroup)
        IHLaunchAnimUtils.setPadAppIconSize(context, yuwenIcon as ViewGroup)
    }

    /**
     * Runs on every resume, whether or not the 2000 ms timer has already completed, and schedules
     * another finishOrShowPrivacyDialog after 500 ms.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    override fun onResume() {
        super.onResume()
        IHThreadUtils.executeInMainThreadWithDelay({
            finishOrShowPrivacyDialog()
        },500)
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    override fun onPause() {
        super.onPause()
    }


}
