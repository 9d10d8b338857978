/*
 * Builds a splash screen that inflates a phone or tablet layout, fades in a title image and eight
 * subject icons, and then hands off to the base class to close itself or show the privacy dialog.
 * initView runs from the base constructor: it inflates and finds the views, loads the icon
 * drawables, groups the icons into ordered steps and starts the fades. Each step fades in 100 ms
 * after the previous one. When the final step's first icon finishes, isComplete is set and
 * finishOrShowPrivacyDialog is scheduled. onResume schedules the same check again, so a screen
 * paused during the animation can still close.
 */
package com.zenritec.sdk.module.launch.view

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.Pair
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent

import com.zenritec.sdk.lib.utils.IHCoreConfig
import com.zenritec.sdk.lib.utils.IHScreenUtils
import com.zenritec.sdk.lib.utils.IHThreadUtils
import com.zenritec.sdk.lib.utils.IHUtilHelper
import com.zenritec.sdk.lib.utils.animator.SimpleAnimatorListener
import com.zenritec.sdk.module.launch.R
import com.zenritec.sdk.module.launch.utils.IHLaunchAnimUtils

/**
 * 带动画的launch view实现
 */
class IHAnimLaunchView: IHBaseLaunchView {

    constructor(context: Context) : super(context) {}

    constructor(context: Context, mAttributeSet: AttributeSet) : super(context, mAttributeSet) {}

    constructor(context: Context, mAttributeSet: AttributeSet, defStyleAttr: Int) : super(context, mAttributeSet, defStyleAttr) {}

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
     * Icons grouped by fade step: the first and second view of each Pair fade together, and a null
     * second means that step has only one icon.
     */
    private var mIconPairList: ArrayList<Pair<View?, View?>>? = null

    /**
     * Order matters here: the views must be inflated and found before drawables are loaded into
     * them and their alpha is zeroed, and the list must be built before startAnim walks it.
     */
    override fun initView() {
        super.initView()
        initAnimView()
        initAnimData()
        startAnim()
    }

    /**
     * Every icon is dereferenced with !!, so the inflated layout must contain all eight icon ids.
     * Alpha is set to 0 so each icon stays invisible until its own fade starts.
     */
    private fun initAnimData() {
        //加载图标
        IHLaunchAnimUtils.loadIconResource(context, wordIcon!!, R.drawable.shizi)
        IHLaunchAnimUtils.loadIconResource(context, mathIcon!!, R.drawable.math)
        IHLaunchAnimUtils.loadIconResource(context, storyIcon!!, R.drawable.story)
        IHLaunchAnimUtils.loadIconResource(context, pinyinIcon!!, R.drawable.pinyin)
        IHLaunchAnimUtils.loadIconResource(context, bookIcon!!, R.drawable.book)
        IHLaunchAnimUtils.loadIconResource(context, englishIcon!!, R.drawable.english)
        IHLaunchAnimUtils.loadIconResource(context, baikeIcon!!, R.drawable.baike)
        IHLaunchAnimUtils.loadIconResource(context, yuwenIcon!!, R.drawable.yuwen)
        wordIcon!!.alpha = 0f
        mathIcon!!.alpha = 0f
        storyIcon!!.alpha = 0f
        pinyinIcon!!.alpha = 0f
        bookIcon!!.alpha = 0f
        englishIcon!!.alpha = 0f
        baikeIcon!!.alpha = 0f
        yuwenIcon!!.alpha = 0f
        mIconPairList = ArrayList()
        //横屏
        if (IHScreenUtils.isLandScape(context)) {
            val iconPair = Pair<View?, View?>(wordIcon, null)
            val pinyinPair = Pair<View?, View?>(pinyinIcon, null)
            val englishPair = Pair<View?, View?>(englishIcon, null)
            val mathPair = Pair<View?, View?>(mathIcon, null)
            val bookPair = Pair<View?, View?>(bookIcon, null)
            val storyPair = Pair<View?, View?>(storyIcon, null)
            val baikePair = Pair<View?, View?>(baikeIcon, null)
            val yuwenPair = Pair<View?, View?>(yuwenIcon, null)
            mIconPairList!!.add(iconPair)
            mIconPairList!!.add(pinyinPair)
            mIconPairList!!.add(englishPair)
            mIconPairList!!.add(mathPair)
            mIconPairList!!.add(bookPair)
            mIconPairList!!.add(storyPair)
            mIconPairList!!.add(baikePair)
            mIconPairList!!.add(yuwenPair)
        } else {
            //竖屏
            val iconPair = Pair<View?, View?>(wordIcon, bookIcon)
            val mathPair = Pair<View?, View?>(mathIcon, yuwenIcon)
            val pinyinPair = Pair<View?, View?>(pinyinIcon, storyIcon)
            val englishPair = Pair<View?, View?>(englishIcon, baikeIcon)
            mIconPairList!!.add(iconPair)
            mIconPairList!!.add(pinyinPair)
            mIconPairList!!.add(englishPair)
            mIconPairList!!.add(mathPair)
        }
    }

    /**
     * The layout is chosen by the tablet check, and only the tablet path resizes the title and
     * icons afterwards.
     */
    private fun initAnimView() {
        val isPad = IHUtilHelper.getInstance().isPad()
        if (isPad) {
            inflate(context, R.layout.activity_splash_pad, this)
        } else {
            inflate(context, R.layout.activity_splash_phone, this)
        }
        mTitleImageView = findViewById(R.id.title_image)
        // The title view is null-checked, unlike the icons, so a layout may leave it out.
        if (null != mTitleImageView)
            mTitleImageView!!.setAlpha(0f)
        wordIcon = findViewById(R.id.icon_shizi)
        mathIcon = findViewById(R.id.icon_math)
        storyIcon = findViewById(R.id.icon_gushi)
        pinyinIcon = findViewById(R.id.icon_pinyin)
        bookIcon = findViewById(R.id.icon_book)
        englishIcon = findViewById(R.id.icon_eng)
        baikeIcon = findViewById(R.id.icon_baike)
        yuwenIcon = findViewById(R.id.icon_yuwen)
        val parentLayout = findViewById<ViewGroup>(R.id.container)
        //bbk 渠道使用灰色背景
        if (IHCoreConfig.getAppChannel().equals("bbk", ignoreCase = true)
                || IHCoreConfig.getAppChannel().equals("bbkpi", ignoreCase = true)) {
            parentLayout.setBackgroundColor(Color.parseColor("#d0d1d2"))
        }
        if (isPad) {
            initAnimPadView()
        }
    }

    /**
     * Each icon is cast to ViewGroup, so on tablets the icon ids must refer to ViewGroup layouts
     * or the cast throws.
     */
    private fun initAnimPadView() {
        if (null != mTitleImageView)
            IHLaunchAnimUtils.setPadTitleSize(context, mTitleImageView!!)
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
     * The title fades over 700 ms with no delay. Icon steps start at 500 ms, each later step 100
     * ms after the last, and each lasts 400 ms. In portrait the steps start at 500, 600, 700 and
     * 800 ms, so the last ends at 1200 ms. In landscape the eighth step starts at 1200 ms and ends
     * at 1600 ms. Only the last step's first icon carries the listener, so completion is tied to
     * that one animation.
     */
    private fun startAnim() {
        val titleImage = mTitleImageView
        showAnimView(titleImage, 700, 0, null)
        if (mIconPairList != null) {
            val size = mIconPairList!!.size
            var delay = 500
            for (i in 0 until size) {
                val iconPair = mIconPairList!![i]
                if (null != iconPair.first) {
                    var listener: Animator.AnimatorListener? = null
                    if (i == mIconPairList!!.size - 1) {
                        listener = object : SimpleAnimatorListener() {
                            override fun onAnimationEnd(animation: Animator) {
                                super.onAnimationEnd(animation)
                                isComplete = true
                                // After completion is marked, the close check waits a further 1000
                                // ms so the finished screen stays visible briefly.
                                IHThreadUtils.executeInMainThreadWithDelay(Runnable { finishOrShowPrivacyDialog() },
                                        1000L)
                            }
                        }
                    }
                    showAnimView(iconPair.first, 400, delay, listener)
                }
                if (null != iconPair.second) {
                    showAnimView(iconPair.second, 400, delay, null)
                }
                // The delay grows even when a step's first icon is null, which keeps the spacing
                // fixed per step.
                delay += 100
            }
        }
    }

    private fun showAnimView(view: View?, duration: Int, delay: Int, listener: Animator.AnimatorListener?) {
        // Animates the view's alpha property from 0 to 1 over the given duration, after the given
        // start delay.
        val iconAnimator = ObjectAnimator.ofFloat(view, "alpha", 0f, 1.0f)
        iconAnimator.duration = duration.toLong()
        iconAnimator.startDelay = delay.toLong()
        if (listener != null) {
            iconAnimator.addListener(listener)
        }
        iconAnimator.start()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    override fun onResume() {
        super.onResume()
        // Schedules the close check 500 ms after resume. The check does nothing unless the
        // animation has already completed, so resuming before the last fade ends leaves closing to
        // the animation listener.
        IHThreadUtils.executeInMainThreadWithDelay(Runnable { finishOrShowPrivacyDialog() }, 500)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    override fun onPause() {
        // Only records the pause in the base class, which blocks the close check until the next
        // resume.
        super.onPause()
    }
}
