/*
 * Tracks whether the app has any started activity by counting start and stop callbacks. It
 * notifies registered IAppLifecycleListener instances when the count moves from 0 to 1
 * (foreground) or from 1 to 0 (background). It also feeds created and destroyed activities into
 * ActivityManager. One shared instance comes from getInstance, and initialize must be called with
 * the Application before any callbacks arrive; destroy unregisters the callbacks and drops all
 * listeners.
 */
package com.zenritec.sdk.lib.utils.lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.zenritec.sdk.lib.utils.L

/**
 * Description: 用来作为管理应用前后台管理，具体监听则由接收每个页面回调的方式来解决
 *
 * @说明 使用方式，在Application中初始化
 *
 **/
class AppLifecycleManager : Application.ActivityLifecycleCallbacks {
    private var isFrontTask = false//前台、后台的标识，即是否又发生切换。
    /**
     * Counts activities that have started but not yet stopped; transitions are detected only when
     * it reaches 1 or 0.
     */
    private var mFinalCount = 0//启用、销毁的标识(可以由此实现前后台的切换等监听)
    private val mAppListener: MutableList<IAppLifecycleListener> = ArrayList()

    /**
     * 初始化，在Application中调用，必须调用
     * @param app
     */
    fun initialize(app: Application) {
        app.registerActivityLifecycleCallbacks(this)
    }

    /**
     * 释放资源，在Application中调用
     * @param app
     */
    fun destroy(app: Application) {
        app.unregisterActivityLifecycleCallbacks(this)
        mAppListener.clear()
    }

    fun addAppLifecycleListener(listener: IAppLifecycleListener) {
        // Duplicates are ignored, so each listener is notified once per transition.
        if (!mAppListener.contains(listener)) {
            mAppListener.add(listener)
        }
    }

    fun removeAppLifecycleListener(listener: IAppLifecycleListener) {
        mAppListener.remove(listener)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        L.d(TAG, "onActivityCreated:$activity")
        ActivityManager.addActivity(activity)
    }

    override fun onActivityStarted(activity: Activity) {
        L.d(TAG, "onActivityStarted:$activity")
        mFinalCount++
        //应用在前台
        if (mFinalCount == 1) {
            isFrontTask = true
            mAppListener.toList().forEach {
                it.onForeground()
            }
        }
    }

    override fun onActivityResumed(activity: Activity) {
        L.d(TAG, "onActivityResumed:$activity")
    }

    override fun onActivityPaused(activity: Activity) {
        L.d(TAG, "onActivityPaused:$activity")
    }

    override fun onActivityStopped(activity: Activity) {
        L.d(TAG, "onActivityStopped:$activity")
        mFinalCount--
        //应用在后台
        if (mFinalCount == 0) {
            isFrontTask = false
            mAppListener.toList().forEach {
                it.onBackground()
            }
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {
        L.d(TAG, "onActivityDestroyed:$activity")
        ActivityManager.removeActivity(activity)
    }

    fun isBackground(): Boolean {
        return !isFrontTask
    }

    companion object {
        @Volatile
        private var manager: AppLifecycleManager? = null

        @JvmStatic
        @Synchronized
        fun getInstance(): AppLifecycleManager {
            if (manager == null) {
                manager = AppLifecycleManager()
            }
            return manager!!
        }

        const val TAG = "AppLifecycleManager"
    }
}
