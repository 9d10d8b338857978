/*
 * Base fragment that wraps each subclass layout inside a BasePageView, which also hosts the title
 * bar and the empty, loading, network-error and server-error views. onCreateView inflates layoutId
 * and returns the wrapper; onViewCreated then sets up page components, window insets, initView and
 * initData in that order. Subclasses supply views through the init hooks, where returning null
 * skips that component, and switch states through the show and hide methods, which do nothing
 * while the wrapper is null. Back, finish and close actions all pop the fragment back stack
 * through IHFragmentManager.
 */
package com.zenritec.sdk.lib.widget.fragment

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button

import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment

import com.zenritec.sdk.lib.utils.L
import com.zenritec.sdk.lib.widget.R
import com.zenritec.sdk.lib.widget.fragment.base.BasePageView
import com.zenritec.sdk.lib.widget.fragment.base.BaseTitleBar
import com.zenritec.sdk.lib.widget.util.ScreenUtils

/**
 * 带有统一PageView的Fragment
 *
 */
abstract class IHBaseFragment: Fragment() {
    /**
     * [onCreateView] 中进行inflate，[onViewCreated] 之前进行初始化
     */
    private var mRootView: View? = null
    /**
     * Wrapper returned as the fragment's view; it is null before onCreateView, when no activity
     * was attached there, and after onDestroyView.
     */
    private var mBasePageView: BasePageView? = null

    /**
     * Activity中contentView相关
     */
    val baseView: BasePageView?
        get() = mBasePageView

    /**
     * 子类的布局资源id
     */
    @LayoutRes
    abstract fun getLayoutId(): Int

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        L.d(TAG, "onCreateView")
        if (activity != null) {
            // attachToRoot is false because the BasePageView, not the container, becomes the
            // layout's parent.
            if (mRootView == null) {
                mRootView = inflater.inflate(getLayoutId(), container, false)
            } else {
                // 移除父容器，重复使用布局
                val parent = mRootView!!.parent as ViewGroup
                // A view can have only one parent, so a reused layout is detached before it is set
                // into the new wrapper.
                parent.removeView(mRootView)
            }
            // A new wrapper is built on every call, even when the inner layout is reused.
            BasePageView(requireActivity()).also {
                it.setContentView(mRootView!!)
                it.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                mBasePageView = it
            }
        }
        // Null when no activity is attached, in which case the fragment gets no view and
        // onViewCreated is not called.
        return mBasePageView
    }

    /**
     * The view received here is the BasePageView wrapper, not the inflated layout; page components
     * are set up before initView so subclass code can already show loading or error states.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        L.d(TAG, "onViewCreated")
        initPageViewComponent()
        initWindowInsets()
        initView(view, savedInstanceState)
        initData()
    }

    private fun initWindowInsets() {
        // Insets are handled only while the activity is alive and its window is fullscreen.
        if(activity != null && activity?.isFinishing == false && activity?.isDestroyed == false) {
            val window = requireActivity().window
            // The bitwise and isolates the fullscreen flag, so other window flags don't affect the
            // test.
            if (window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN == WindowManager.LayoutParams.FLAG_FULLSCREEN) {
                // 全屏模式下把窗口insets交给标题栏处理
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    mBasePageView?.setOnApplyWindowInsetsListener { v, insets ->
                        if (getTitleBar()?.visibility == View.VISIBLE) {
                            // Applied only while the title bar is visible; a hidden or absent bar
                            // leaves the insets untouched.
                            ScreenUtils.onApplyWindowInsets(requireActivity(), getTitleBar(), insets)
                        }
                        // The insets are returned unchanged rather than consumed.
                        insets
                    }
                }
            }
        }
    }

    /**
     * 重新load页面
     */
    open fun reload() {}

    /**
     * 无网络状态/服务器异常页面
     */
    private fun initPageViewComponent() {
        // A null from any hook skips the matching init call on the wrapper.
        initEmptyView()?.also { mBasePageView?.initEmptyView(it) }
        initLoadingView()?.also { mBasePageView?.initLoadingView(it) }
        if (showTitleBar()) {
            initTitleBar()?.also { mBasePageView?.initTitleBar(it) }
            // Both the back and finish buttons route to onBackPressed, so overriding it changes
            // both.
            if (getTitleBar() is BaseTitleBar) {
                (getTitleBar() as BaseTitleBar).setBackViewClickListener{ onBackPressed() }
                (getTitleBar() as BaseTitleBar).setFinishViewClickListener{ onBackPressed() }
            }
        } else {
            // With showTitleBar false, initTitleBar is never called and the wrapper's bar is
            // hidden.
            mBasePageView?.hideTitleBar()
        }
        initNetworkView()?.let { mBasePageView?.initNetworkView(it) }
        // Runs after initNetworkView so a custom view gets the same reload and close wiring,
        // provided it holds buttons with these ids; a view lacking them simply gets no listener.
        if (mBasePageView?.getNetworkErrorView() != null) {
            mBasePageView?.getNetworkErrorView()
                ?.findViewById<Button?>(R.id.btn_reload_btn)?.setOnClickListener {
                    //重新加载
                    reload()
                }
            mBasePageView?.getNetworkErrorView()?.findViewById<Button?>(R.id.btn_close_btn)
                ?.setOnClickListener { closePage() }
        }

        // The server-error view is wired like the network-error view, with reload and closePage on
        // the same button ids.
        initServerErrorView()?.let { mBasePageView?.initServerError(it) }
        if (mBasePageView?.getServerErrorView() != null) {
            mBasePageView?.getServerErrorView()
                ?.findViewById<Button?>(R.id.btn_reload_btn)?.setOnClickListener {
                    // 重新加载
                    reload()
                }
            mBasePageView?.getServerErrorView()?.findViewById<Button?>(R.id.btn_close_btn)
                ?.setOnClickListener {
                    // 关闭
                    closePage()
                }
        }
    }
    /**
     * 初始化view
     *
     * @param view               contentView
     * @param savedInstanceState 存储的Bundle
     */
    open fun initView(view: View, savedInstanceState: Bundle?) {
    }

    /**
     * Runs last in onViewCreated, after initView, so data loading can rely on views already set
     * up.
     */
    open fun initData() {

    }

    /**
     * 初始化空布局view
     */
    open fun initEmptyView(): View? = null

    /**
     * 初始化加载布局View
     */
    open fun initLoadingView(): View? = null

    /**
     * 初始化无网络状态view
     */
    open fun initNetworkView(): View? = null

    /**
     * 初始化服务器异常view
     *
     * @return return服务器异常布局view
     */
    open fun initServerErrorView(): View? = null

    /**
     * 初始化标题view
     */
    open fun initTitleBar(): View? = null

    /**
     * 获取标题view
     */
    open fun getTitleBar(): View? = mBasePageView?.getTitleBar()

    /**
     * 是否显示titleBar的view
     */
    open fun showTitleBar(): Boolean = true


    /**
     * 关闭页面
     */
    open fun closePage() {
        // Pops the top back-stack entry of the hosting activity, the same as the default
        // onBackPressed.
        IHFragmentManager.popBackFragment(activity)
    }

    /**
     * 显示空view
     */
    open fun showEmpty() {
        mBasePageView?.showEmptyView()
    }

    /**
     * 隐藏空布局view
     */
    open fun hideEmpty() {
        mBasePageView?.hideEmptyView()
    }

    /**
     * 显示无网络状态view
     */
    open fun showNetworkError() {
        mBasePageView?.showNetworkErrorView()
    }

    /**
     * 隐藏无网络状态view
     */
    open fun hideNetworkError() {
        mBasePageView?.hideNetworkErrorView()
    }

    /**
     * 显示服务器异常view
     */
    open fun showServerError() {
        mBasePageView?.showServerError()
    }

    /**
     * 隐藏服务器异常view
     */
    open fun hideServerError() {
        mBasePageView?.hideServerError()
    }

    /**
     * 隐藏异常view
     */
    open fun hideErrorLayout() {
        mBasePageView?.hideServerError()
    }

    /**
     * 显示加载view
     */
    @JvmOverloads
    open fun showLoading(transparent: Boolean = false) {
        // transparent is passed straight to the wrapper; JvmOverloads gives Java callers a
        // no-argument form that uses false.
        mBasePageView?.showLoading(transparent)
    }

    /**
     * 隐藏加载view
     */
    open fun hideLoading() {
        mBasePageView?.hideLoading()
    }


    /**
     * Called from the title bar buttons and from IHFragmentManager.onBackPressed when this
     * fragment is last in the activity's fragment list.
     */
    open fun onBackPressed() {
        IHFragmentManager.popBackFragment(activity)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        L.d(TAG, "onAttach")
    }

    override fun onDetach() {
        super.onDetach()
        L.d(TAG, "onDetach")
    }

    override fun onResume() {
        super.onResume()
        L.d(TAG, "onResume")
    }

    override fun onPause() {
        super.onPause()
        L.d(TAG, "onPause")
    }

    override fun onStop() {
        super.onStop()
        L.d(TAG, "onStop")
    }

    /**
     * Both references are cleared so the view tree isn't held while the fragment sits on the back
     * stack, and the next onCreateView inflates afresh.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        mBasePageView = null
        mRootView = null
        L.d(TAG, "onDestroyView")
    }

    override fun onDestroy() {
        super.onDestroy()
        L.d(TAG, "onDestroy")
    }

    companion object {
        /**
         * One log tag for all subclasses, so lifecycle logs don't name the concrete fragment.
         */
        private const val TAG = "IHBaseFragment"
    }
}
