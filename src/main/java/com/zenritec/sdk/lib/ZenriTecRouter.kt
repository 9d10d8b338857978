/*
 * Wraps ARouter behind a single process-wide router that checks an init flag before every
 * navigation and messaging call. init sets up logging and ARouter and then sets the flag; destroy
 * tears down the message manager and ARouter and clears it again. Activity launches come in path
 * and Uri forms, and each overload chain ends in one full method that builds a Postcard, attaches
 * the bundle and flags, and reports ARouter's lost and arrival events as StartActivityCallback
 * failure and success. Messaging looks up services registered at fixed or caller-given route paths
 * and hands sending, listening and result retrieval to them. Routes can also be added at runtime
 * as groups.
 */
package com.zenritec.sdk.lib

import android.app.Activity
import android.app.Application
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log

import androidx.fragment.app.Fragment

import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavigationCallback
import com.alibaba.android.arouter.facade.enums.RouteType
import com.alibaba.android.arouter.facade.model.RouteMeta
import com.alibaba.android.arouter.facade.template.IRouteGroup
import com.alibaba.android.arouter.launcher.ARouter
import com.zenritec.sdk.lib.callback.IHRouterDataProvider
import com.zenritec.sdk.lib.callback.IHRouterGetMessageCallback
import com.zenritec.sdk.lib.callback.StartActivityCallback
import com.zenritec.sdk.lib.service.GetMessageService
import com.zenritec.sdk.lib.service.GetMessageServiceImpl
import com.zenritec.sdk.lib.service.MessageServiceManager
import com.zenritec.sdk.lib.service.SendMessageService
import com.zenritec.sdk.lib.service.SendMessageServiceImpl
import com.zenritec.sdk.lib.service.SendMessageWithResultService
import com.zenritec.sdk.lib.util.IHRouterLogger

class ZenriTecRouter {

    companion object {

        /**
         * Log tag used when a call arrives before init.
         */
        const val TAG = "ZenriTecRouter"

        /**
         * Shared by every call because it lives in the companion object. It is volatile so a value
         * written by init or destroy on one thread is seen by calls on other threads.
         */
        @Volatile
        private var hasInit = false

        /**
         * A static getInstance() for Java and Kotlin callers alike. It reads the holder object, so
         * the router is created only when the holder is first touched.
         */
        @JvmStatic
        fun getInstance(): ZenriTecRouter = RouterHolder.instance

    }

    /**
     * The holder's single instance is built on first access, so the process has exactly one
     * ZenriTecRouter.
     */
    private object RouterHolder {
        val instance = ZenriTecRouter()
    }

    /**
     * JvmOverloads also generates init(application) for Java callers, with debug false. Logging
     * and debug mode are switched on before ARouter.init so they apply to it. hasInit is set only
     * after ARouter.init returns, so the other methods refuse to work until then.
     */
    @JvmOverloads
    fun init(application: Application, debug: Boolean = false) {
        if (debug) {
            ARouter.openLog()
            ARouter.openDebug()
        }
        IHRouterLogger.initialize(debug)
        ARouter.init(application)
        hasInit = true
        // The message services, at the paths where notifyAction and bindAction look them up
        addRouteGroup(MessageServiceManager.GET_MESSAGE_PATH, "router", RouteType.PROVIDER, GetMessageServiceImpl::class.java)
        addRouteGroup(MessageServiceManager.SEND_MESSAGE_PATH, "router", RouteType.PROVIDER, SendMessageServiceImpl::class.java)
    }

    /**
     * 根据path路径跳转界面
     */
    fun startActivity(context: Context?, path: String?) {
        // Flag 0 adds no intent flags. Every shorter overload passes null for the bundle and
        // callback and ends in the five-argument version.
        startActivity(context, path, 0, null, null)
    }

    /**
     * 根据path路径跳转界面
     */
    fun startActivity(
        context: Context?, path: String?, flag: Int
    ) {
        startActivity(context, path, flag, null, null)
    }

    /**
     * 根据path路径跳转界面
     */
    fun startActivity(
        context: Context?, path: String?, flag: Int, bundle: Bundle?
    ) {
        startActivity(context, path, flag, bundle, null)
    }

    /**
     * 根据path路径跳转界面
     */
    fun startActivity(
        context: Context?, path: String?, flag: Int, bundle: Bundle?,
        callback: StartActivityCallback?
    ) {
        // Before init the call only logs and returns. The callback gets neither onSuccess nor
        // onFailed.
        if (!hasInit) {
            Log.e(TAG, "ZenriTecRouter should be init first!")
            return
        }
        // The Postcard is built from the path, takes the bundle's extras and the intent flags, and
        // is then navigated with the given context.
        ARouter.getInstance().build(path).with(bundle).withFlags(flag)
            .navigation(context, object : NavigationCallback {
                // onFound and onInterrupt are left empty, so an interrupted jump reports nothing
                // to the StartActivityCallback.
                override fun onFound(postcard: Postcard) {
                    //nothing
                }

                // ARouter found no route for the path, and this is reported as a failure.
                override fun onLost(postcard: Postcard) {
                    callback?.onFailed()
                }

                // The target was reached, and this is reported as a success.
                override fun onArrival(postcard: Postcard) {
                    callback?.onSuccess()
                }

                override fun onInterrupt(postcard: Postcard) {
                    //nothing
                }
            })

    }

    /**
     * 根据uri跳转界面
     */
    fun startActivityByUri(context: Context?, uri: Uri?) {
        // These overloads match the path-based chain, except that the route is resolved from a
        // Uri.
        startActivityByUri(context, uri, 0, null, null)
    }

    /**
     * 根据uri跳转界面
     */
    fun startActivityByUri(
        context: Context?, uri: Uri?, flag: Int
    ) {
        startActivityByUri(context, uri, flag, null, null)
    }

    /**
     * 根据uri跳转界面
     */
    fun startActivityByUri(
        context: Context?, uri: Uri?, flag: Int, bundle: Bundle?
    ) {
        startActivityByUri(context, uri, flag, bundle, null)
    }

    /**
     * 根据uri跳转界面
     */
    fun startActivityByUri(
        context: Context?, uri: Uri?, flag: Int, bundle: Bundle?,
        callback: StartActivityCallback?
    ) {
        if (!hasInit) {
            Log.e(TAG, "ZenriTecRouter should be init first!")
            return
        }
        // build(uri) has ARouter take the route from the Uri's path instead of from a path string.
        ARouter.getInstance().build(uri).with(bundle).withFlags(flag)
            .navigation(context, object : NavigationCallback {
                override fun onFound(postcard: Postcard) {
                    //nothing
                }

                override fun onLost(postcard: Postcard) {
                    callback?.onFailed()
                }

                override fun onArrival(postcard: Postcard) {
                    callback?.onSuccess()
                }

                override fun onInterrupt(postcard: Postcard) {
                    //nothing
                }
            })
    }


    /**
     * 根据path路径跳转界面
     */
    fun startActivityForResult(
        activity: Activity?, path: String?, requestCode: Int
    ) {
        // The request code goes with the launch, so the result comes back to the given activity.
        startActivityForResult(activity, path, requestCode, 0, null, null)
    }

    /**
     * 根据path路径跳转界面
     */
    fun startActivityForResult(
        activity: Activity?, path: String?, requestCode: Int, flag: Int
    ) {
        startActivityForResult(activity, path, requestCode, flag, null, null)
    }

    /**
     * 根据path路径跳转界面
     */
    fun startActivityForResult(
        activity: Activity?, path: String?, requestCode: Int, flag: Int,
        bundle: Bundle?
    ) {
        startActivityForResult(activity, path, requestCode, flag, bundle, null)
    }

    /**
     * 根据path路径跳转界面
     */
    fun startActivityForResult(
        activity: Activity?, path: String?, requestCode: Int, flag: Int,
        bundle: Bundle?, callback: StartActivityCallback?
    ) {
        if (!hasInit) {
            Log.e(TAG, "ZenriTecRouter should be init first!")
            return
        }
        // The Postcard is built on its own because the request-code form of navigation takes the
        // activity, the postcard and the code together instead of being chained on the postcard.
        val postcard = ARouter.getInstance().build(path)
        postcard.with(bundle)
        postcard.withFlags(flag)
        ARouter.getInstance()
            .navigation(activity, postcard, requestCode, object : NavigationCallback {
                override fun onFound(postcard: Postcard) {
                    //nothing
                }

                override fun onLost(postcard: Postcard) {
                    callback?.onFailed()
                }

                override fun onArrival(postcard: Postcard) {
                    callback?.onSuccess()
                }

                override fun onInterrupt(postcard: Postcard) {
                    //nothing
                }
            })
    }


    /**
     * 根据uri跳转界面
     */
    fun startActivityForResultByUri(
        activity: Activity?, uri: Uri?, requestCode: Int
    ) {
        startActivityForResultByUri(activity, uri, requestCode, 0, null, null)
    }

    /**
     * 根据uri跳转界面
     */
    fun startActivityForResultByUri(
        activity: Activity?, uri: Uri?, requestCode: Int, flag: Int
    ) {
        startActivityForResultByUri(activity, uri, requestCode, flag, null, null)
    }

    /**
     * 根据uri跳转界面
     */
    fun startActivityForResultByUri(
        activity: Activity?, uri: Uri?, requestCode: Int, flag: Int,
        bundle: Bundle?
    ) {
        startActivityForResultByUri(activity, uri, requestCode, flag, bundle, null)
    }

    /**
     * 根据uri跳转界面
     */
    fun startActivityForResultByUri(
        activity: Activity?, uri: Uri?, requestCode: Int, flag: Int,
        bundle: Bundle?, callback: StartActivityCallback?
    ) {
        if (!hasInit) {
            Log.e(TAG, "ZenriTecRouter should be init first!")
            return
        }
        // This is the Uri counterpart of the request-code launch above, with the same callback
        // mapping.
        val postcard = ARouter.getInstance().build(uri)
        postcard.with(bundle)
        postcard.withFlags(flag)
        ARouter.getInstance()
            .navigation(activity, postcard, requestCode, object : NavigationCallback {
                override fun onFound(postcard: Postcard) {
                    //nothing
                }

                override fun onLost(postcard: Postcard) {
                    callback?.onFailed()
                }

                override fun onArrival(postcard: Postcard) {
                    callback?.onSuccess()
                }

                override fun onInterrupt(postcard: Postcard) {
                    //nothing
                }
            })
    }

    /**
     * The null is cast to IHRouterDataProvider? so the call picks the provider overload and not
     * the Bundle? one.
     */
    fun notifyAction(action: String) {
        notifyAction(action, null as IHRouterDataProvider?)
    }

    /**
     * 发送某个消息，dataProvider 中可以获取消息的数据返回给接收方
     */
    fun notifyAction(action: String, dataProvider: IHRouterDataProvider?) {
        if (!hasInit) {
            Log.e(TAG, "ZenriTecRouter should be init first!")
            return
        }
        // Looks up the send-message service registered at this fixed route path and hands it the
        // action and the provider that supplies the message data.
        val service =
            ARouter.getInstance().build("/router/service/send/message").navigation()
                    as SendMessageService
        service.sendMessage(action, dataProvider)
    }

    /**
     * 发送某个消息
     */
    fun notifyAction(action: String, bundle: Bundle?) {
        // Wraps the bundle in a provider that always answers right away with that same bundle and
        // ignores the param in the request.
        notifyAction(action, object : IHRouterDataProvider {
            override fun dataProvider(
                action: String,
                param: Bundle?,
                callback: IHRouterGetMessageCallback
            ) {
                callback.routerCallback(action, bundle)
            }
        })
    }

    /**
     * 根据path路径 发送某个消息
     */
    fun notifyActionByPath(path: String, action: String, bundle: Bundle?): Bundle? {
        // Before init this returns null, the same value the service itself could return.
        if (!hasInit) {
            Log.e(TAG, "ZenriTecRouter should be init first!")
            return null
        }
        // The path must name a SendMessageWithResultService. Its reply is returned to the caller
        // directly.
        val sendMessageWithResultService =
            ARouter.getInstance().build(path).navigation() as SendMessageWithResultService
        return sendMessageWithResultService.getMessage(action, bundle)
    }


    /**
     * 监听某个消息的响应
     */
    fun bindAction(action: String, getMessageCallback: IHRouterGetMessageCallback) {
        if (!hasInit) {
            Log.e(TAG, "ZenriTecRouter should be init first!")
            return
        }
        // Registers the callback for this action with the get-message service at its fixed route
        // path, with no bundle.
        val getMessageService =
            ARouter.getInstance().build("/router/service/get/message").navigation() as GetMessageService
        getMessageService.getMessage(action, null, getMessageCallback)
    }

    /**
     * 监听某个消息的响应
     */
    fun bindAction(action: String, bundle: Bundle?, getMessageCallback: IHRouterGetMessageCallback) {
        if (!hasInit) {
            Log.e(TAG, "ZenriTecRouter should be init first!")
            return
        }
        // Same registration as above, but the caller's bundle goes along with the action.
        val getMessageService =
            ARouter.getInstance().build("/router/service/get/message").navigation() as GetMessageService
        getMessageService.getMessage(action, bundle, getMessageCallback)
    }

    /**
     * 监听多个消息的响应
     */
    fun bindAction(params: Map<String?, IHRouterGetMessageCallback?>?) {
        if (!hasInit) {
            Log.e(TAG, "ZenriTecRouter should be init first!")
            return
        }
        // A null map registers nothing.
        if (params == null) {
            return
        }
        // Entries whose callback is null are skipped. The service is looked up again for each
        // entry. A null key with a non-null callback throws at action!!.
        for (action in params.keys) {
            val callback = params[action] ?: continue
            val service =
                ARouter.getInstance().build("/router/service/get/message").navigation() as GetMessageService
            service.getMessage(action!!, null, callback)
        }
    }

    /**
     * 根据path路径 注册监听 某个消息的响应
     */
    fun bindActionByPath(
        path: String,
        action: String,
        bundle: Bundle?,
        callbackIHRouter: IHRouterGetMessageCallback
    ) {
        if (!hasInit) {
            Log.e(TAG, "ZenriTecRouter should be init first!")
            return
        }
        // The get-message service is taken from the caller's path, not from the fixed route used
        // by bindAction.
        val getMessageService =
            ARouter.getInstance().build(path).navigation() as GetMessageService
        getMessageService.getMessage(action, bundle, callbackIHRouter)
    }

    /**
     * 根据path路径 注册监听 某个消息的响应
     */
    fun bindActionByPath(
        path: String,
        action: String,
        callbackIHRouter: IHRouterGetMessageCallback
    ) {
        if (!hasInit) {
            Log.e(TAG, "ZenriTecRouter should be init first!")
            return
        }
        val getMessageService =
            ARouter.getInstance().build(path).navigation() as GetMessageService
        getMessageService.getMessage(action, null, callbackIHRouter)
    }

    /**
     * 解除监听 某个消息的响应
     */
    fun unbindAction(action: String, callback: IHRouterGetMessageCallback) {
        if (!hasInit) {
            Log.e(TAG, "ZenriTecRouter should be init first!")
            return
        }
        // Removal goes straight to the MessageServiceManager singleton and not through a routed
        // service.
        MessageServiceManager.getInstance().unbindAction(action, callback)
    }

    /**
     * 根据path路径 获取fragment
     */
    fun getFragment(path: String): Fragment {
        // For a fragment route, navigation returns the route's target object and starts no screen.
        // The cast throws if that object is not a Fragment.
        val navigation = ARouter.getInstance().build(path).navigation()
        return navigation as Fragment
    }

    /**
     * 初始化 target 的属性值
     */
    fun inject(target: Any?) {
        // ARouter fills the target's fields that are marked for injection.
        ARouter.getInstance().inject(target)
    }

    /**
     * 根据path路径 注册路由
     */
    fun addRouteGroup(
        path: String, group: String?, type: RouteType?,
        destination: Class<*>?
    ): Boolean {
        // An empty path is refused with false before the init check runs.
        if (TextUtils.isEmpty(path)) {
            return false
        }
        if (!hasInit) {
            Log.e(TAG, "ZenriTecRouter should be init first!")
            return false
        }
        // Adds a group whose loader puts one RouteMeta under the path, with priority and extra
        // both 0. The return value is ARouter's own result.
        return ARouter.getInstance().addRouteGroup {
            it[path] =
                RouteMeta.build(type, destination, path, group, 0, 0)
        }

    }

    /**
     * 路由注册
     */
    fun addRouteGroup(group: IRouteGroup?): Boolean {
        // Passes an already built group straight to ARouter and returns its result.
        return ARouter.getInstance().addRouteGroup(group)
    }

    /**
     * The message manager is torn down first, then ARouter. Clearing the flag last makes later
     * calls log and return until init runs again.
     */
    fun destroy() {
        MessageServiceManager.getInstance().destroy()
        ARouter.getInstance().destroy()
        hasInit = false
    }

}
