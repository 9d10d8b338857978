/*
 * Builds a page from stacked layers in one inflated layout: a title bar, the content, and empty,
 * loading, network-error and server-error overlays. init fills each layer with a default view
 * through the same init* methods that callers can use to swap them. Each show method makes one
 * overlay visible and hides the other three, and every hide method except hideLoading clears all
 * four. The content layer's visibility is never changed, so the overlays only cover it. The
 * loading calls also start and stop the default loading animation.
 */
package com.zenritec.sdk.lib.widget.fragment.base

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.zenritec.sdk.lib.widget.R

class BasePageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) :
    FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Default state views created in init. Replacing a layer through an init* method does not
     * update these, so the getters and the loading calls still use the defaults.
     */
    private var mBaseEmptyView: BaseEmptyView? = null
    private var mBaseLoadingView: BaseLoadingView? = null
    private var mBaseNetworkErrorView: BaseNetworkErrorView? = null
    private var mBaseServerErrorView: BaseServerErrorView? = null
    /**
     * Container layers looked up from the inflated layout. Every method reaches them with ?.run,
     * so an id missing from the layout turns the related calls into no-ops.
     */
    private var mContentLayout: FrameLayout?= null
    private var mEmptyLayout: FrameLayout?= null
    private var mLoadingLayout: FrameLayout?= null
    private var mNetworkErrorLayout: FrameLayout?= null
    private var mServerErrorLayout: FrameLayout?= null
    private var mTitleBar: BaseTitleBar?= null
    private var mTitleBarLayout: FrameLayout?= null

    init {
        init(context)
    }

    /**
     * Inflating with this as root attaches the page layout directly. The lookups below must come
     * after it, and the init* calls need those layers already found.
     */
    private fun init(context: Context?) {
        val layoutInflater = LayoutInflater.from(context)

        layoutInflater.inflate(R.layout.zenritec_sdk_widget_base_fragment, this)

        mTitleBarLayout = this.findViewById(R.id.fl_title_bar)
        mContentLayout = this.findViewById(R.id.fl_content)
        mEmptyLayout = this.findViewById(R.id.fl_empty)
        mNetworkErrorLayout = this.findViewById(R.id.fl_network_error)
        mLoadingLayout = this.findViewById(R.id.fl_loading)
        mServerErrorLayout = this.findViewById(R.id.fl_server_error)

        mBaseLoadingView = BaseLoadingView(context!!)
        this.initLoadingView(mBaseLoadingView!!)

        mTitleBar = BaseTitleBar(context!!)
        this.initTitleBar(mTitleBar!!)

        mBaseEmptyView = BaseEmptyView(context)
        this.initEmptyView(mBaseEmptyView!!)

        mBaseNetworkErrorView = BaseNetworkErrorView(context)
        this.initNetworkView(mBaseNetworkErrorView!!)

        mBaseServerErrorView = BaseServerErrorView(context!!)
        this.initServerError(mBaseServerErrorView!!)
    }

    /**
     * 设置页面内容
     * @param layoutId
     */
    fun setContentView(layoutId: Int) {
        // Inflated with no parent, so the root's layout_* attributes are dropped. The overload
        // below gives the view full-size params instead.
        val contentView = LayoutInflater.from(this.context).inflate(layoutId, null)
        this.setContentView(contentView)
    }

    /**
     * 设置页面内容
     * @param contentView
     */
    fun setContentView(contentView: View) {
        // Existing children stay, so a second call stacks the new view above the earlier one in
        // the content layer.
        mContentLayout?.run{
            this.addView(contentView, FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        }
    }

    /**
     * 设置标题栏布局背景色
     * @param colorRes
     */
    fun setTitleBarLayoutBgColor(colorRes: Int) {
        mTitleBarLayout?.run {
            // colorRes is a color resource ID resolved through Resources.getColor, not an ARGB
            // value.
            this.setBackgroundColor(resources.getColor(colorRes))
        }
    }

    /**
     * 设置内容布局背景色
     * @param colorRes
     */
    fun setContentLayoutBgColor(colorRes: Int) {
        mContentLayout?.run {
            this.setBackgroundColor(resources.getColor(colorRes))
        }
    }

    /**
     * 获取标题栏
     * @return
     */
    fun getTitleBar(): View? {
        // The init* methods keep exactly one child per layer, so index 0 is the default
        // BaseTitleBar or whatever initTitleBar last added. It is null if the layer is empty or
        // missing.
        return mTitleBarLayout?.getChildAt(0)
    }

    /**
     * 获取空布局View
     * @return
     */
    fun getEmptyView(): BaseEmptyView? {
        return mBaseEmptyView
    }

    /**
     * 获取网络异常View
     * @return
     */
    fun getNetworkErrorView(): BaseNetworkErrorView? {
        return mBaseNetworkErrorView
    }

    /**
     * 获取服务器异常View
     * @return
     */
    fun getServerErrorView(): BaseServerErrorView? {
        return mBaseServerErrorView
    }

    /**
     * 获取loading布局View
     * @return
     */
    fun getLoadingView(): BaseLoadingView? {
        return mBaseLoadingView
    }

    /**
     * 隐藏标题栏
     */
    fun hideTitleBar() {
        mTitleBarLayout?.run {
            this.visibility = View.GONE
        }
    }

    /**
     * 显示标题栏
     */
    fun showTitleBar() {
        mTitleBarLayout?.run {
            this.visibility = View.VISIBLE
        }
    }

    /**
     * 显示网络异常View
     */
    fun showNetworkErrorView() {
        // Making the overlay focusable and clickable lets it take touches and focus itself instead
        // of leaving them to the views under it.
        mNetworkErrorLayout?.run {
            this.visibility = View.VISIBLE
        }
        mNetworkErrorLayout?.run {
            isFocusable = true
        }
        mNetworkErrorLayout?.run {
            isClickable = true
        }
        mLoadingLayout?.run {
            this.visibility = View.GONE
        }
        mEmptyLayout?.run {
            this.visibility = View.GONE
        }
        mServerErrorLayout?.run {
            this.visibility = View.GONE
        }
    }

    /**
     * 隐藏网络异常View
     */
    fun hideNetworkErrorView() {
        // Clears all four overlays, loading included, without stopping the animation;
        // hideServerError and hideEmptyView do the same. Use hideLoading when the animation must
        // stop.
        mEmptyLayout?.run {
            this.visibility = View.GONE
        }
        mNetworkErrorLayout?.run {
            this.visibility = View.GONE
        }
        mLoadingLayout?.run {
            this.visibility = View.GONE
        }
        mServerErrorLayout?.run {
            this.visibility = View.GONE
        }
    }

    /**
     * 显示服务器异常View
     */
    fun showServerError() {
        // Same pattern as showNetworkErrorView: this overlay is shown and made to take touches,
        // and the other three are hidden.
        mServerErrorLayout?.run {
            this.visibility = View.VISIBLE
        }
        mServerErrorLayout?.run {
            isFocusable = true
        }
        mServerErrorLayout?.run {
            isClickable = true
        }
        mLoadingLayout?.run {
            this.visibility = View.GONE
        }
        mEmptyLayout?.run {
            this.visibility = View.GONE
        }
        mNetworkErrorLayout?.run {
            this.visibility = View.GONE
        }
    }

    /**
     * 隐藏服务器异常View
     */
    fun hideServerError() {
        mEmptyLayout?.run {
            this.visibility = View.GONE
        }
        mNetworkErrorLayout?.run {
            this.visibility = View.GONE
        }
        mLoadingLayout?.run {
            this.visibility = View.GONE
        }
        mServerErrorLayout?.run {
            this.visibility = View.GONE
        }
    }

    /**
     * 显示空布局View
     */
    fun showEmptyView() {
        // Shows the empty overlay and hides the loading and error overlays, as the other show
        // methods do for theirs.
        mEmptyLayout?.run {
            this.visibility = View.VISIBLE
        }
        mEmptyLayout?.run {
            isFocusable = true
        }
        mEmptyLayout?.run {
            isClickable = true
        }
        mNetworkErrorLayout?.run {
            this.visibility = View.GONE
        }
        mLoadingLayout?.run {
            this.visibility = View.GONE
        }
        mServerErrorLayout?.run {
            this.visibility = View.GONE
        }
    }

    /**
     * 隐藏空布局View
     */
    fun hideEmptyView() {
        mEmptyLayout?.run {
            this.visibility = View.GONE
        }
        mNetworkErrorLayout?.run {
            this.visibility = View.GONE
        }
        mLoadingLayout?.run {
            this.visibility = View.GONE
        }
        mServerErrorLayout?.run {
            this.visibility = View.GONE
        }
    }

    /**
     * 显示loading动画
     * @param isTrans
     */
    fun showLoading(isTrans: Boolean = false) {
        // isTrans picks the loading layer's background. Transparent lets the content show through,
        // while the default false paints it white to cover the content.
        if (isTrans) {
            mLoadingLayout?.run {
                this.setBackgroundColor(resources.getColor(android.R.color.transparent))
            }
        } else {
            mLoadingLayout?.run {
                this.setBackgroundColor(Color.WHITE)
            }
        }
        mLoadingLayout?.run {
            this.visibility = View.VISIBLE
        }
        // Starts the default loading view even when initLoadingView has put another view in the
        // layer.
        mBaseLoadingView?.run {
            this.start()
        }
        mEmptyLayout?.run {
            this.visibility = View.GONE
        }
        mNetworkErrorLayout?.run {
            this.visibility = View.GONE
        }
        mServerErrorLayout?.run {
            this.visibility = View.GONE
        }
    }

    /**
     * 隐藏loading动画
     */
    fun hideLoading() {
        // Only the loading layer is touched here, so any visible empty or error overlay stays as
        // it is.
        mBaseLoadingView?.run {
            this.stop()
        }
        mLoadingLayout?.run {
            this.visibility = View.GONE
        }
    }

    /**
     * 初始化emptyView布局
     */
    fun initEmptyView(emptyView: View) {
        // Clearing first keeps exactly one child in the layer. Each init* method below follows the
        // same replace pattern.
        mEmptyLayout?.run {
            this.removeAllViews()
        }
        mEmptyLayout?.run {
            this.addView(emptyView)
        }
    }

    /**
     * 初始化TitleBar布局
     */
    fun initTitleBar(titleBar: View) {
        mTitleBarLayout?.run {
            this.removeAllViews()
        }
        mTitleBarLayout?.run {
            this.addView(titleBar)
        }
    }

    /**
     * 初始化ServerError布局
     */
    fun initServerError(serverErrorView: View) {
        mServerErrorLayout?.run {
            this.removeAllViews()
        }
        mServerErrorLayout?.run {
            this.addView(serverErrorView)
        }
    }

    /**
     * 初始化NetworkErrorView布局
     */
    fun initNetworkView(networkErrorView: View) {
        mNetworkErrorLayout?.run {
            this.removeAllViews()
        }
        mNetworkErrorLayout?.run {
            this.addView(networkErrorView)
        }
    }

    /**
     * 初始化LoadingView布局
     */
    fun initLoadingView(loadingView: View) {
        mLoadingLayout?.run {
            this.removeAllViews()
        }
        mLoadingLayout?.run {
            this.addView(loadingView)
        }
    }
}
