/*
 * Reports the soft keyboard opening and closing in an activity, by watching the visible height of
 * its window change by more than 200 px.
 */
package com.zenritec.sdk.lib.utils.keyboard

import android.app.Activity
import android.graphics.Rect

/**
 * Each instance lives only through the global layout listener its init block adds to the
 * activity's decor view. No reference to that listener is kept.
 */
class SoftKeyBoardListener private constructor(activity: Activity, listener: OnSoftKeyBoardChangeListener) {

    interface OnSoftKeyBoardChangeListener {
        fun keyBoardShow(height: Int)
        fun keyBoardHide(height: Int)
    }

    /**
     * The last settled visible height. Zero means nothing has been measured yet.
     */
    private var visibleHeight = 0

    init {
        val rootView = activity.window.decorView
        rootView.viewTreeObserver.addOnGlobalLayoutListener {
            val frame = Rect()
            rootView.getWindowVisibleDisplayFrame(frame)
            val height = frame.height()
            // Example: the first layout records 1920. A frame of 1100 then reports
            // keyBoardShow(820) and becomes the new baseline. Back at 1920, it reports
            // keyBoardHide(820). A change of 200 or less keeps the old baseline, so small shifts
            // are compared against it again later.
            when {
                visibleHeight == 0 -> visibleHeight = height
                visibleHeight - height > 200 -> {
                    listener.keyBoardShow(visibleHeight - height)
                    visibleHeight = height
                }
                height - visibleHeight > 200 -> {
                    listener.keyBoardHide(height - visibleHeight)
                    visibleHeight = height
                }
            }
        }
    }

    companion object {
        @JvmStatic
        fun setListener(activity: Activity, listener: OnSoftKeyBoardChangeListener) {
            // The new object is not stored, because the listener registered in init keeps it
            // reachable.
            SoftKeyBoardListener(activity, listener)
        }
    }
}
