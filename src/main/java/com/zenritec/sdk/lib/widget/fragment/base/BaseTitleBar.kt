/*
 * Provides a title bar with back and done text buttons and a title. Construction inflates the
 * title-bar layout, caches the three text views and sets the button labels. setTitle fills in the
 * title and makes it visible, and the listener setters wire up the two buttons. BasePageView
 * creates one of these as its default title bar.
 */
package com.zenritec.sdk.lib.widget.fragment.base

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.zenritec.sdk.lib.widget.R
import com.zenritec.sdk.lib.widget.util.ResourceUtils

class BaseTitleBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                             defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr)
{

    private var mBackView: TextView? = null
    private var mFinishView: TextView? = null
    private var mTitleView: TextView? = null

    init {
        init(context)
    }

    private fun init(context: Context) {
        val layoutInflater = LayoutInflater.from(context)
        layoutInflater.inflate(R.layout.zenritec_sdk_widget_base_normal_title_bar, this)

        mBackView = this.findViewById(R.id.zenritec_sdk_web_view_back)
        mFinishView = this.findViewById(R.id.zenritec_sdk_web_view_finish)
        mTitleView = findViewById(R.id.zenritec_sdk_web_view_title)

        mBackView?.run {
            // Labels are read from the Resources that ResourceUtils.getResourceForLanguage
            // returns, not from the view's own context.
            this.setText(ResourceUtils.getResourceForLanguage().getString(R.string.ih_sdk_widget_back))
        }
        mFinishView?.run {
            this.setText(ResourceUtils.getResourceForLanguage().getString(R.string.ih_sdk_widget_done))
        }
    }

    /**
     * 设置标题
     * @param title
     */
    fun setTitle(title: String?) {
        // A null title returns without changing the title view, leaving its text and visibility as
        // before.
        title?.run {
            mTitleView?.run {
                this.visibility = View.VISIBLE
            }
            mTitleView?.run {
                this.setText(title)
            }
        }
    }

    /**
     * 设置标题和颜色值
     * @param title
     * @param color
     */
    fun setTitle(title: String?, color: Int) {
        title?.run {
            mTitleView?.run {
                this.visibility = View.VISIBLE
            }
            mTitleView?.run {
                this.setText(title)
            }
            mTitleView?.run {
                // color is an ARGB color value for setTextColor, unlike the color resource IDs
                // that BasePageView takes.
                this.setTextColor(color)
            }
        }
    }

    /**
     * 设置后退按钮点击事件
     * @param clickListener
     */
    fun setBackViewClickListener(clickListener: OnClickListener) {
        // Each call replaces the button's previous listener.
        mBackView?.run {
            this.setOnClickListener(clickListener)
        }
    }

    /**
     * 设置完成按钮点击事件
     * @param clickListener
     */
    fun setFinishViewClickListener(clickListener: OnClickListener) {
        mFinishView?.run {
            this.setOnClickListener(clickListener)
        }
    }
}
