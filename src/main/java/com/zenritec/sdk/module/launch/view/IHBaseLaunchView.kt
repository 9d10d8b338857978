/*
 * Provides the shared behaviour for splash views: each view overlays itself on an activity's decor
 * view, follows that activity's lifecycle, and decides when to remove itself or show the privacy
 * dialog instead. Subclasses build their content in initView and set isComplete when their display
 * ends. finishOrShowPrivacyDialog then closes the view only if it is complete, not paused and not
 * destroyed. dismiss tears down in a fixed order and drops its references.
 */
package com.zenritec.sdk.module.launch.view

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import com.zenritec.sdk.lib.statistics.manager.IHStatisticsManager
import com.zenritec.sdk.lib.utils.IHThreadUtils
import com.zenritec.sdk.lib.widget.manage.IHActivityManager
import com.zenritec.sdk.module.launch.callback.IHLaunchViewCallback
import com.zenritec.sdk.module.launch.utils.IHLaunchRouterUtils
import com.zenritec.sdk.module.launch.utils.IHLaunchSchemeUtils
import com.zenritec.sdk.module.privacy.IHPrivacyComponent

import java.util.concurrent.atomic.AtomicBoolean

/**
 *描述: 启动页的基类
 */
abstract class IHBaseLaunchView : RelativeLayout, LifecycleObserver {
    private var launchViewCallback: IHLaunchViewCallback? = null
    private var mActivity: Activity? = null
    private var rootView: ViewGroup? = null
    /**
     * Set by subclasses when their display ends; finishOrShowPrivacyDialog does nothing until it
     * is true.
     */
    var isComplete = false
    private var isDestroyed = false
    /**
     * True from ON_PAUSE until the next ON_RESUME; while it is true, the close check does nothing.
     */
    private val isPause = AtomicBoolean(false)
    /**
     * Every constructor calls initView, so subclasses do their setup by overriding it and calling
     * super first.
     */
    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, mAttributeSet: AttributeSet) : super(context, mAttributeSet) {
        initView()
    }

    constructor(context: Context, mAttributeSet: AttributeSet, defStyleAttr: Int) : super(context, mAttributeSet, defStyleAttr) {
        initView()
    }

    open fun initView() {
        //判断是否显示隐私政策
        if (!IHPrivacyComponent.getInstance().isShowedPvcDialogForGuest()) {
            IHPrivacyComponent.getInstance().showPrivacyPolicyIfNeeded()
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    open fun onResume() {
        isPause.set(false)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    open fun onPause() {
        isPause.set(true)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    open fun onDestroy() {
        isDestroyed = true
    }

    fun isPause(): AtomicBoolean {
        return isPause
    }

    /**
     * The view is hidden at once but removed from the decor view 100 ms later on the main thread.
     * The callback and activity references are cleared last, so a second call skips the callback
     * and the scheme handling.
     */
    open fun dismiss() {
        visibility = GONE
        IHThreadUtils.executeInMainThreadWithDelay(Runnable {
            if (rootView != null) {
                rootView!!.removeView(this@IHBaseLaunchView)
            }
        }, 100)
        IHStatisticsManager.ready2Upload(true)
        if (launchViewCallback != null) {
            launchViewCallback!!.onDismiss()
        }
        IHLaunchRouterUtils.sendLaunchDismissAction()
        if (mActivity != null) {
            IHLaunchSchemeUtils.handleLaunchScheme(mActivity!!)
        }
        launchViewCallback = null
        mActivity = null
    }

    /**
     * 显示且显示完毕logo 或是动画 且不显示隐私对话框 则关闭启动页
     */
    open fun finishOrShowPrivacyDialog() {
        // Once the activity is destroyed, delayed calls scheduled by subclasses return here
        // without touching the view or the dialog.
        if (isDestroyed) {
            return
        }
        if (isComplete && !isPause.get()) {
            // When the privacy dialog must be shown, the splash view stays in place behind it
            // rather than dismissing.
            if (!IHPrivacyComponent.getInstance().shouldShowPrivacyDialog()) {
                dismiss()
            } else {
                IHPrivacyComponent.getInstance().showPrivacyDialog()
            }
        }
    }

    /**
     * 显示启动页
     */
    fun show(compatActivity: AppCompatActivity, callback: IHLaunchViewCallback) {
        this.mActivity = compatActivity
        IHActivityManager.getInstance().appActivityTaskId = compatActivity.taskId
        launchViewCallback = callback
        // Registering as an observer is what triggers onResume, onPause and onDestroy for this
        // view.
        compatActivity.lifecycle.addObserver(this)
        val windowView = compatActivity.window
        rootView = windowView?.decorView as ViewGroup
        //设置透明点击效果（ 避免穿透）
        this.setOnClickListener {
            //do nothing
        }
        if (rootView != null) {
            rootView!!.addView(this)
        }
    }
}
