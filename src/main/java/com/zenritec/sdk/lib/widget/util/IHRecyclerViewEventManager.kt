/*
 * Finds which child views of a RecyclerView are shown by at least a given fraction of their
 * measured width and height, using the layout manager's visible range and each view's on-screen
 * rectangle. A single shared instance is reached through getInstance, and it holds no state
 * between calls.
 */
package com.zenritec.sdk.lib.widget.util

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class IHRecyclerViewEventManager {
    private object SingletonHolder {
        @Volatile
        var INSTANCE = IHRecyclerViewEventManager()
    }

    companion object {
        @JvmStatic
        fun getInstance(): IHRecyclerViewEventManager {
            return SingletonHolder.INSTANCE
        }
    }

    /**
     * 获取RecyclerView中可见宽高比例都不小于outPercent的子View
     */
    fun getVisibleViews(recyclerView: RecyclerView, outPercent: Float = 0.5f):List<View>? {
        // Returns null when the list itself is hidden or has no area on screen, and also when the
        // scan throws; otherwise it returns a list, which may be empty.
        if (recyclerView.visibility != View.VISIBLE || !recyclerView.isShown || !recyclerView.getGlobalVisibleRect(
                Rect()
            )
        ) {
            return null
        }
        try {
            var firstVisibleItem: Int = 0
            var lastVisibleItem: Int = 0
            val views = arrayListOf<View>()
            val layoutManager = recyclerView.layoutManager
            val isLinear = layoutManager is LinearLayoutManager
            // Only a LinearLayoutManager gives a visible range; with any other layout manager both
            // ends stay 0, so only position 0 is checked.
            if (isLinear) {
                firstVisibleItem =
                    (layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                lastVisibleItem =
                    (layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
            }
            if (layoutManager != null) {
                (firstVisibleItem..lastVisibleItem).forEach {
                    layoutManager.findViewByPosition(it)?.let { childView ->
                        if (isExposureView(childView,outPercent)) {
                            views.add(childView)
                        }
                    }
                }
            }
            return views
        } catch (_: Exception) {
        }
        return null
    }

    fun isExposureView(view: View,outPercent:Float): Boolean {
        val rect = Rect()
        // Compares the on-screen part with the measured size: a 200x100 view showing 120x40 with
        // outPercent 0.5 passes on width (120 ≥ 100) but fails on height (40 < 50), so it returns
        // false.
        if (view.getGlobalVisibleRect(rect) && rect.width() >= view.measuredWidth * (outPercent) && rect.height() >= view.measuredHeight * (outPercent)) {
            return true
        }
        return false
    }
}
