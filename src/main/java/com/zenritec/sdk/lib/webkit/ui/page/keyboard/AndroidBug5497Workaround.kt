/*
 * Resizes the activity's root view to the window's visible height so the soft keyboard does not
 * cover content. A global-layout listener re-measures the visible frame on each pass and applies
 * changes over 200 px. stopResize() sets a flag that skips this work, and addListener() posts a
 * runnable that clears the flag three seconds later on the main thread.
 */
package com.zenritec.sdk.lib.webkit.ui.page.keyboard

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout

import com.zenritec.sdk.lib.utils.IHThreadUtils
import com.zenritec.sdk.lib.utils.L

import kotlin.math.abs

/**
 * 根据窗口可见区域调整内容根布局的高度，处理软键盘弹出时的布局问题
 */
class AndroidBug5497Workaround {

    private val mChildOfContent: ViewGroup
    private val mRootView: View
    /**
     * Starts at 0, so a first height such as 1920 passes the 200 px test and is applied.
     */
    private var usableHeightPrevious = 0
    private val frameLayoutParams: FrameLayout.LayoutParams

    constructor(activity: Activity) {
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        mChildOfContent = content
        // Expects the content view to already have a child.
        mRootView = mChildOfContent.getChildAt(0)
        frameLayoutParams = mRootView.layoutParams as FrameLayout.LayoutParams
    }

    fun addListener() {
        mRootView.viewTreeObserver.addOnGlobalLayoutListener(listener)
        IHThreadUtils.executeInMainThreadWithDelay(delayRunnable, 3000)
    }

    fun stopResize() {
        stopResize = true
        IHThreadUtils.remove(delayRunnable)
        removeListener()
    }

    private var stopResize = false

    private fun removeListener() {
        mRootView.viewTreeObserver.removeOnGlobalLayoutListener(listener)
    }

    private val listener = ViewTreeObserver.OnGlobalLayoutListener { possiblyResizeChildOfContent() }


    private fun possiblyResizeChildOfContent() {
        if (stopResize) {
            L.d(IHKeyboardBlockActivity.Companion.TAG, "stop $contentAreaOfWindowBounds")
            return
        }
        L.d(IHKeyboardBlockActivity.Companion.TAG, "resize $contentAreaOfWindowBounds")
        mChildOfContent.getWindowVisibleDisplayFrame(contentAreaOfWindowBounds)
        val usableHeightNow = contentAreaOfWindowBounds.height()
        // Example: previous is 1920 and the keyboard opens, dropping the frame to 1100. That
        // change of 820 gives the root a height of 1100, while a move to 1850 (70 px) is ignored
        // and previous stays 1920.
        if (usableHeightNow != usableHeightPrevious) {
            //可见区域高度变化超过 200px 时才调整根布局高度
            if (abs(usableHeightNow - usableHeightPrevious) > 200) {
                frameLayoutParams.height = contentAreaOfWindowBounds.height()
                val params = mRootView.layoutParams as FrameLayout.LayoutParams
                params.height = contentAreaOfWindowBounds.height()
                mRootView.layoutParams = params
                usableHeightPrevious = usableHeightNow
            }
        }
    }

    private val contentAreaOfWindowBounds = Rect()

    private var delayRunnable = Runnable {
        stopResize = false
    }

}
