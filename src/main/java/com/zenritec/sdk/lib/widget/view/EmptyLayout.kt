/*
 * Provides a FrameLayout overlay that switches one inflated layout between a loading animation,
 * error screens and empty-data screens. setShowType is the single entry point: each type code sets
 * emptyState and shows or hides the image, title, content, buttons and loading animation through
 * the chained setters. Clicks on the two buttons come back through onClick, which passes them on
 * to the registered listeners only while the matching enable flag is true. Hiding with GONE,
 * through dismiss or setVisibility, always rewrites emptyState to TYPE_HIDE_LAYOUT, and destroy
 * drops the child references so later calls leave the children alone.
 */
package com.zenritec.sdk.lib.widget.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.ColorRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.zenritec.sdk.lib.widget.R

class EmptyLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs), View.OnClickListener {

    /**
     * Type codes taken by setShowType and kept in emptyState; the showType XML attribute is passed
     * to setShowType unchanged, so its values must use these same numbers.
     */
    companion object {
        /**
         * 正常显示
         */
        const val TYPE_NORMAL = 0

        /**
         * 网络错误
         */
        const val TYPE_NETWORK_ERROR = 1

        /**
         * 正在加载
         */
        const val TYPE_LOADING = 2

        /**
         * 没有数据 - 只包含 图片和文字
         */
        const val TYPE_NO_DATA = 3

        /**
         * 隐藏自身的布局
         */
        const val TYPE_HIDE_LAYOUT = 4

        /**
         * 没有数据--支持点击
         */
        const val TYPE_NO_DATA_ENABLE_CLICK = 5

        /**
         * 接口错误
         */
        const val TYPE_RESPONSE_ERROR = 6
    }

    /**
     * 空态布局内容view
     */
    private var errorContentView: ConstraintLayout? = null
    /**
     * Holds the frame animation loaded by setLoadingViewVisible; mLoadingContainer is shown and
     * hidden together with it.
     */
    private var mLoadingView: ImageView? = null
    private var mLoadingContainer: LinearLayout? = null
    /**
     * Public, so callers can reach the image directly; setEmptyImage and setEmptyImageVisible
     * change the same view.
     */
    var mImageView: ImageView? = null
    private var mTvTitle: TextView? = null
    private var mTvContent: TextView? = null
    private var mReloadBtn: Button? = null
    private var mCloseBtn: Button? = null

    /**
     * Checked in onClick before a listener is called; the state branches of setShowType set them
     * to true.
     */
    private var mReloadClickEnable = true
    private var mCloseClickEnable = true

    /**
     * Kept here instead of being attached to the buttons, so onClick can check the enable flags
     * first; null means the click is dropped.
     */
    private var mReloadClickListener: OnClickListener? = null
    private var mCloseClickListener: OnClickListener? = null

    //是否在加载中
    val isLoading: Boolean
        get() = emptyState == TYPE_LOADING

    //是否在加载错误
    val isLoadError: Boolean
        get() = emptyState == TYPE_NETWORK_ERROR

    //空布局的状态值
    var emptyState: Int = 0

    /**
     * Sits after all property initializers because Kotlin runs them in textual order; placed above
     * the emptyState initializer, it would have its state from setShowType reset to 0.
     */
    init {
        init(attrs)
    }

    /**
     * The child lookups must finish before setShowType, since every setter reaches the children
     * through these fields and does nothing while they are null.
     */
    private fun init(attrs: AttributeSet?) {
        val view = inflate(context, R.layout.zenritec_sdk_widget_empty_layout, this)
        mImageView = view.findViewById(R.id.empty_img_error)
        setBackgroundColor(Color.TRANSPARENT)
        mLoadingView = view.findViewById(R.id.iv_loading)
        mLoadingContainer = view.findViewById(R.id.ll_loading_parent)
        errorContentView = view.findViewById(R.id.empty_content)
        mTvTitle = view.findViewById(R.id.tv_error_layout_title)
        mTvContent = view.findViewById(R.id.tv_error_layout_content)
        mReloadBtn = view.findViewById(R.id.empty_reload_btn)
        mReloadBtn?.setOnClickListener(this)
        mCloseBtn = view.findViewById(R.id.empty_close_btn)
        mCloseBtn?.setOnClickListener(this)

        // With no showType attribute, or with attrs null, the default TYPE_NORMAL is used and
        // hides the layout at once. Example: no attribute gives 0, setShowType(0) calls dismiss,
        // and emptyState ends as TYPE_HIDE_LAYOUT rather than 0.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.EmptyLayout)
        val type = typedArray.getInteger(R.styleable.EmptyLayout_showType, TYPE_NORMAL)
        typedArray.recycle()
        setShowType(type)
    }

    /**
     * Goes through the overridden setVisibility, so emptyState also becomes TYPE_HIDE_LAYOUT.
     */
    fun dismiss() {
        visibility = GONE
    }

    /**
     * A resource id of 0 means no image and hides the view instead of loading it.
     */
    fun setEmptyImage(imgResource: Int): EmptyLayout {
        if (imgResource != 0) {
            mImageView?.visibility = VISIBLE
            mImageView?.setImageResource(imgResource)
        } else {
            mImageView?.visibility = GONE
        }
        return this
    }

    //单独设置空布局图标的显示与隐藏
    fun setEmptyImageVisible(visible: Boolean): EmptyLayout {
        mImageView?.visibility = if (visible) VISIBLE else GONE
        return this
    }

    /**
     * Takes a color resource id, not a color value; ContextCompat resolves it through the view's
     * context.
     */
    fun setTitleTextColor(@ColorRes color: Int): EmptyLayout {
        mTvTitle?.setTextColor(ContextCompat.getColor(context, color))
        return this
    }

    fun setContentTextColor(@ColorRes color: Int): EmptyLayout {
        mTvContent?.setTextColor(ContextCompat.getColor(context, color))
        return this
    }

    /**
     * Null and empty text both hide the title, so an empty title line cannot be shown.
     */
    fun setTitle(title: String?): EmptyLayout {
        if (!title.isNullOrEmpty()) {
            mTvTitle?.visibility = VISIBLE
            mTvTitle?.text = title
        } else {
            mTvTitle?.visibility = GONE
        }
        return this
    }

    /**
     * String resource form; 0 hides the title the same way empty text does in the other form.
     */
    fun setTitle(title: Int): EmptyLayout {
        if (title != 0) {
            mTvTitle?.setText(title)
            mTvTitle?.visibility = VISIBLE
        } else {
            mTvTitle?.visibility = GONE
        }
        return this
    }

    /**
     * Applies to the loading container only, not the error content; 0 is ignored and the current
     * background stays.
     */
    fun setContainerBackground(res: Int) {
        if (res != 0) {
            mLoadingContainer?.setBackgroundResource(res)
        }
    }

    fun setTitleVisible(visible: Boolean): EmptyLayout {
        mTvTitle?.visibility = if (visible) VISIBLE else GONE
        return this
    }

    fun setContent(content: String?): EmptyLayout {
        if (!content.isNullOrEmpty()) {
            mTvContent?.visibility = VISIBLE
            mTvContent?.text = content
        } else {
            mTvContent?.visibility = GONE
        }
        return this
    }

    /**
     * 0 hides the content text; any other value is loaded as a string resource and shown.
     */
    fun setContent(content: Int): EmptyLayout {
        if (content != 0) {
            mTvContent?.visibility = VISIBLE
            mTvContent?.setText(content)
        } else {
            mTvContent?.visibility = GONE
        }
        return this
    }

    /**
     * Values of 0 or less are ignored and the current line limit is kept.
     */
    fun setContentMaxLines(maxLines: Int): EmptyLayout {
        if (mTvContent != null && maxLines > 0) {
            mTvContent?.maxLines = maxLines
        }
        return this
    }

    //单独设置content显示与隐藏,不影响其他布局
    fun setContentVisible(visible: Boolean): EmptyLayout {
        mTvContent?.visibility = if (visible) VISIBLE else GONE
        return this
    }

    /**
     * Null or empty text hides the button, otherwise it is shown with that text; the listener and
     * enable flag are left alone.
     */
    fun setReloadBtnText(text: String?): EmptyLayout {
        if (mReloadBtn != null) {
            if (text.isNullOrEmpty()) {
                mReloadBtn!!.visibility = GONE
            } else {
                mReloadBtn!!.visibility = VISIBLE
                mReloadBtn!!.text = text
            }
        }
        return this
    }

    /**
     * Resource-id form used by setShowType; 0 hides the button, any other id shows it.
     */
    private fun setReloadBtnText(text: Int): EmptyLayout {
        if (text != 0) {
            mReloadBtn?.visibility = VISIBLE
            mReloadBtn?.setText(text)
        } else {
            mReloadBtn?.visibility = GONE
        }
        return this
    }

    private fun setCloseBtnText(text: Int): EmptyLayout {
        if (text != 0) {
            mCloseBtn?.visibility = VISIBLE
            mCloseBtn?.setText(text)
        } else {
            mCloseBtn?.visibility = GONE
        }
        return this
    }

    private fun setReloadBtnVisible(visible: Boolean): EmptyLayout {
        mReloadBtn?.visibility = if (visible) VISIBLE else GONE
        return this
    }

    fun setReloadBtnClickListener(listener: OnClickListener?): EmptyLayout {
        mReloadClickListener = listener
        return this
    }

    /**
     * Only setShowType calls this, so the flag cannot be changed from outside the class.
     */
    private fun setReloadBtnClickEnable(clickEnable: Boolean): EmptyLayout {
        mReloadClickEnable = clickEnable
        return this
    }

    private fun setCloseBtnVisible(visible: Boolean): EmptyLayout {
        mCloseBtn?.visibility = if (visible) VISIBLE else GONE
        return this
    }

    fun setCloseBtnClickListener(listener: OnClickListener?): EmptyLayout {
        mCloseClickListener = listener
        return this
    }

    private fun setCloseBtnClickEnable(enable: Boolean): EmptyLayout {
        mCloseClickEnable = enable
        return this
    }

    /**
     * Loads the animation resource again on every call, then starts it or stops it if running. The
     * cast needs that resource to be an AnimationDrawable and throws otherwise. Nothing happens
     * while mLoadingView is null, as after destroy.
     */
    private fun setLoadingViewVisible(visible: Boolean): EmptyLayout {
        if (mLoadingView != null) {
            mLoadingView?.setImageResource(R.drawable.ih_widget_loading_animation)
            if (visible) {
                (mLoadingView?.drawable as AnimationDrawable).start()
            } else {
                val drawable = mLoadingView?.drawable as AnimationDrawable
                if (drawable.isRunning) {
                    drawable.stop()
                }
            }
            // The container and the spinner always end with the same visibility.
            mLoadingContainer?.visibility = if (visible) VISIBLE else GONE
            mLoadingView?.visibility = if (visible) VISIBLE else GONE
        }
        return this
    }

    /**
     * Makes the view VISIBLE first, then sets up the children for the type; for TYPE_NORMAL and
     * TYPE_HIDE_LAYOUT dismiss undoes this at once. An unknown type leaves it visible with
     * emptyState and children unchanged.
     */
    fun setShowType(type: Int) {
        // VISIBLE does not touch emptyState; only GONE rewrites it.
        visibility = VISIBLE
        when (type) {
            TYPE_HIDE_LAYOUT, TYPE_NORMAL -> {
                dismiss()
            }
            // Loading shows only the spinner and gives the content background a different color
            // resource from the one the error and no-data states use.
            TYPE_LOADING -> {
                emptyState = TYPE_LOADING
                setLoadingViewVisible(true)
                setEmptyImageVisible(false)
                setTitleVisible(false)
                setContentVisible(false)
                setReloadBtnVisible(false)
                setCloseBtnVisible(false)
                errorContentView?.setBackgroundColor(
                    ContextCompat.getColor(
                        context, R.color.color_00000000
                    )
                )
            }
            // Title and content come from string resources, and both buttons become visible
            // because the resource-id text setters get non-zero ids. isLoadError is true only in
            // this state.
            TYPE_NETWORK_ERROR -> {
                emptyState = TYPE_NETWORK_ERROR
                setTitle(R.string.empty_network_error_title)
                setContent(R.string.empty_network_error_content)
                setLoadingViewVisible(false)

                setEmptyImageVisible(true)
                setReloadBtnText(R.string.empty_reload)
                setReloadBtnClickEnable(true)
                setCloseBtnText(R.string.zenritec_sdk_widget_empty_close)
                setCloseBtnClickEnable(true)
                errorContentView?.setBackgroundColor(
                    ContextCompat.getColor(
                        context, R.color.color_FFFFFF
                    )
                )
            }
            // The buttons are shown without setting their text, so they keep the text from the
            // layout or from an earlier state.
            TYPE_RESPONSE_ERROR -> {
                emptyState = TYPE_RESPONSE_ERROR
                setEmptyImageVisible(true)
                setLoadingViewVisible(false)
                setTitle(R.string.empty_response_error_title)
                setContent(R.string.empty_response_error_content)
                setReloadBtnVisible(true)
                setReloadBtnClickEnable(true)

                setCloseBtnVisible(true)
                setCloseBtnClickEnable(true)
                errorContentView?.setBackgroundColor(
                    ContextCompat.getColor(
                        context, R.color.color_FFFFFF
                    )
                )
            }
            // Image and content text only, with no title and no buttons, so nothing on it can be
            // clicked.
            TYPE_NO_DATA -> {
                emptyState = TYPE_NO_DATA
                setLoadingViewVisible(false)
                setEmptyImageVisible(true)
                setTitleVisible(false)
                setContent(R.string.empty_no_data)
                setReloadBtnVisible(false)
                setCloseBtnVisible(false)
                errorContentView?.setBackgroundColor(
                    ContextCompat.getColor(
                        context, R.color.color_FFFFFF
                    )
                )
            }
            // The TYPE_NO_DATA screen plus the reload button, with its text set and its click flag
            // on.
            TYPE_NO_DATA_ENABLE_CLICK -> {
                emptyState = TYPE_NO_DATA_ENABLE_CLICK
                setLoadingViewVisible(false)
                setEmptyImageVisible(true)
                setTitleVisible(false)
                setContent(R.string.empty_no_data)
                setReloadBtnVisible(true)
                setReloadBtnText(R.string.empty_reload)
                setReloadBtnClickEnable(true)
                setCloseBtnText(R.string.zenritec_sdk_widget_empty_close)
                setCloseBtnVisible(false)
                setCloseBtnClickEnable(true)
                errorContentView?.setBackgroundColor(
                    ContextCompat.getColor(
                        context, R.color.color_FFFFFF
                    )
                )
            }
            else -> {}
        }
    }

    /**
     * Routes the click by which button was clicked; the listener gets that button as v, and clicks
     * from any other view are ignored.
     */
    override fun onClick(v: View) {
        if (v === mReloadBtn) {
            if (mReloadClickEnable) {
                mReloadClickListener?.onClick(v)
            }
        } else if (v == mCloseBtn) {
            if (mCloseClickEnable) {
                mCloseClickListener?.onClick(v)
            }
        }
    }

    /**
     * Every GONE, from dismiss or from outside, records TYPE_HIDE_LAYOUT before the view is
     * hidden; VISIBLE and INVISIBLE leave emptyState unchanged.
     */
    override fun setVisibility(visibility: Int) {
        if (visibility == GONE) {
            emptyState = TYPE_HIDE_LAYOUT
        }
        super.setVisibility(visibility)
    }

    /**
     * 当对象不再使用时，将其引用置为空，便于回收
     */
    fun destroy() {
        // Once these fields are null, the setters and setShowType branches skip their child work
        // through the null checks, while emptyState and visibility still change.
        mLoadingContainer = null
        // Cancels and clears any view animation on the loading image before the reference is
        // dropped.
        mLoadingView?.animation?.cancel()
        mLoadingView?.clearAnimation()
        mLoadingView = null
        mImageView = null
        mTvTitle = null
        mTvContent = null
        mReloadBtn = null
        mCloseBtn = null
        mReloadClickListener = null
        mCloseClickListener = null
        errorContentView = null
    }
}
