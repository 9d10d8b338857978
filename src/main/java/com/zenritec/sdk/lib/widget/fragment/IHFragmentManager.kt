/*
 * Shows IHBaseFragment pages over an activity's existing content by adding them to a FrameLayout
 * inserted into the content root, and pops them off the fragment back stack. addFragment creates
 * the container on first use and adds each fragment with a back-stack entry, popBackFragment
 * undoes the latest entry, and onBackPressed lets an activity hand its back key to the top
 * fragment. Adding and popping run through IHThreadUtils.executeInMainThread and are skipped for a
 * null, finishing or destroyed activity.
 */
package com.zenritec.sdk.lib.widget.fragment

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.annotation.AnimRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.zenritec.sdk.lib.utils.IHThreadUtils
import com.zenritec.sdk.lib.widget.R

/**
 * Fragment管理工具类:
 *
 */
object IHFragmentManager {
    /**
     * One id generated per process and reused for every activity's container, so the lookup below
     * finds an existing container and every transaction targets it.
     */
    internal val FRAGMENT_ID: Int = View.generateViewId()

    /**
     * 添加Fragment
     *
     * @param activity FragmentActivity
     * @param fragment 进入的Fragment
     * @param tag fragment tag
     * @param enter 进入动画
     * @param exit  推出动画
     * @return 结果
     */
    @Synchronized
    @JvmOverloads
    fun addFragment(
        activity: FragmentActivity?,
        fragment: IHBaseFragment?,
        tag: String? = null,
        @AnimRes enter: Int = R.anim.zenritec_sdk_anim_slide_right_in,
        @AnimRes exit: Int = R.anim.zenritec_sdk_anim_slide_right_out
    ): Boolean {
        // 保证添加Fragment在主线程运行
        IHThreadUtils.executeInMainThread {
            if (activity == null || activity.isDestroyed || activity.isFinishing) {
                return@executeInMainThread
            }
            val contentView = activity.findViewById<View>(android.R.id.content)
            // The container goes into the first child of the content view, added after that
            // child's existing children.
            val rootView = (contentView as ViewGroup).getChildAt(0) as ViewGroup
            var fragmentContainer = rootView.findViewById<View>(FRAGMENT_ID)
            if (fragmentContainer == null) {
                // 添加容器View
                fragmentContainer = FrameLayout(activity)
                fragmentContainer.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                fragmentContainer.setId(FRAGMENT_ID)
                rootView.addView(fragmentContainer)
            }
            // A null fragment still leaves the container created.
            if (fragment != null) {
                // The enter animation plays when the fragment is added and exit when it is popped;
                // add keeps earlier fragments beneath, and commitAllowingStateLoss lets the commit
                // go through after state is saved.
                activity.supportFragmentManager.beginTransaction()
                    .setCustomAnimations(enter, 0, 0, exit)
                    .add(FRAGMENT_ID, fragment, tag)
                    .addToBackStack(null)
                    .commitAllowingStateLoss()
            }
        }
        // Always true, whether or not the fragment was added.
        return true
    }

    /**
     * 返回pop出来Fragment
     *
     * @param activity FragmentActivity
     */
    fun popBackFragment(activity: FragmentActivity?) {
        IHThreadUtils.executeInMainThread {
            if (activity == null || activity.isDestroyed || activity.isFinishing) {
                return@executeInMainThread
            }
            try {
                // Any failure while popping is caught and ignored.
                activity.supportFragmentManager.popBackStackImmediate()
            } catch (ignore: Throwable) {
            }
        }
    }

    fun onBackPressed(context: FragmentActivity?): Boolean {
        try {
            // last() throws on an empty list; the catch turns that into false, meaning the
            // activity should handle back itself.
            val fragment: Fragment? = context?.supportFragmentManager?.fragments?.last()
            if (fragment is IHBaseFragment) {
                fragment.onBackPressed()
                return true
            }
        } catch (e: Throwable) {

        }
        return false
    }
}
