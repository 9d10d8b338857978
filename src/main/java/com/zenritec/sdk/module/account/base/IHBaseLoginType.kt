/*
 * Base for one login method: a subclass reports through loginEnable whether it applies, and login
 * stores the application context, the config and the two callbacks that later steps use. Results
 * flow out through callbackLoginInfo to the info callback, while finishLoginCallback tells the
 * finished callback, at most once, that the login screen closed. releaseData drops config,
 * callbacks and params, so any callback attempted after it reaches nobody.
 */
package com.zenritec.sdk.module.account.base

import android.content.Context
import com.zenritec.sdk.lib.thirdapi.model.ResultMessage
import com.zenritec.sdk.module.account.bean.IHLoginConfig
import com.zenritec.sdk.module.account.callback.IHLoginFinishedCallback
import com.zenritec.sdk.module.account.callback.IHLoginHandleInfoCallback
import com.zenritec.sdk.module.account.constant.IHAccountUIErrorCode

abstract class IHBaseLoginType {
    var mContext: Context? = null
    var config: IHLoginConfig? = null
    var params: Map<*, *>? = null
    /**
     * 功能：判断是否需要该服务
     *
     */
    abstract fun loginEnable(): Boolean
    var loginHandleInfoCallback: IHLoginHandleInfoCallback? = null
    var loginFinishedCallback: IHLoginFinishedCallback? = null

    /**
     * 功能：显示登录界面接口
     *
     * @param context  上下文对象
     * @param config   配置文件
     * @param loginHandleInfoCallback 登录回调接口
     * @param loginFinishedCallback 登录界面结束回调
     */
    open fun login(context: Context?, config: IHLoginConfig?, loginHandleInfoCallback: IHLoginHandleInfoCallback?,
              loginFinishedCallback: IHLoginFinishedCallback?
    ) {
        // Only the application context is kept, so the stored reference does not hold on to an
        // Activity.
        mContext = context?.applicationContext
        this.config = config
        this.loginHandleInfoCallback = loginHandleInfoCallback
        this.loginFinishedCallback = loginFinishedCallback
    }

    /**
     * 功能：显示登录界面接口
     *
     * @param context 上下文对象
     * @param loginType 提供配置和回调的登录方式
     */
    fun login(context: Context?, loginType: IHBaseLoginType) {
        mContext = context?.applicationContext
        config = loginType.config
        loginHandleInfoCallback = loginType.loginHandleInfoCallback
        loginFinishedCallback = loginType.loginFinishedCallback
        // Copies another login type's config and callbacks, then delegates to the open overload so
        // subclass behavior runs.
        login(context, config, loginHandleInfoCallback, loginFinishedCallback)
    }

    /**
     * 功能：通知登录界面结束
     */
    open fun finishLoginCallback() {
        if (loginFinishedCallback != null) {
            loginFinishedCallback!!.onFinished(IHAccountUIErrorCode.toFailMessage(IHAccountUIErrorCode.IHSuccessCodeLogin))
        }
        // Cleared after the call so repeated calls report the close only once; the message sent
        // carries the success code 0.
        loginFinishedCallback = null
    }

    /**
     * 功能：回调登录信息
     *
     * @param result 登录结果
     */
    fun callbackLoginInfo(result: ResultMessage) {
        if (loginHandleInfoCallback != null) {
            loginHandleInfoCallback!!.onResult(result)
        }
    }

    /**
     * 功能：释放资源
     */
    fun releaseData() {
        config = null
        loginFinishedCallback = null
        loginHandleInfoCallback = null
        params = null
    }
}
