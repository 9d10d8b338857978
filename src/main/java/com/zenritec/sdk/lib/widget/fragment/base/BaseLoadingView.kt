/*
 * Shows a frame animation while a page loads. Construction inflates the loading layout into this
 * frame and caches its image view. start assigns the animation drawable and runs it. stop halts it
 * only while it is running, so calling stop before start, or twice, does nothing.
 */
package com.zenritec.sdk.lib.widget.fragment.base

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import com.zenritec.sdk.lib.widget.R

class BaseLoadingView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) :
    FrameLayout(context, attrs, defStyleAttr) {

    // 加载动画
    private var mLoadingView: ImageView? = null

    init {
        init(context)
    }

    private fun init(context: Context) {
        val layoutInflater = LayoutInflater.from(context)
        layoutInflater.inflate(R.layout.zenritec_sdk_widget_base_loading, this)
        mLoadingView = findViewById(R.id.iv_loading)
    }

    /**
     * 启动加载动画
     */
    fun start() {
        mLoadingView?.run {
            // 启动加载动画
            setImageResource(R.drawable.ih_widget_loading_animation)
            // The drawable just assigned is cast to AnimationDrawable, so the animation resource
            // must be a frame animation or this cast throws.
            val drawable = mLoadingView?.getDrawable()
            (drawable as AnimationDrawable).start()
        }
    }

    /**
     * 停止加载动画
     */
    fun stop() {
        mLoadingView?.run {
            val drawable = mLoadingView?.getDrawable() as AnimationDrawable?
            if (null != drawable && drawable.isRunning) {
                drawable.stop()
            }
        }
    }
}
