/*
 * Base ARouter interceptor that gates routes flagged with bit 4 of extra behind a login check
 * supplied by subclasses.
 */
package com.zenritec.sdk.lib.interceptor

import android.content.Context
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.InterceptorCallback
import com.alibaba.android.arouter.facade.template.IInterceptor

abstract class LoginInterceptor : IInterceptor {

    private var mContext: Context? = null

    override fun process(postcard: Postcard, callback: InterceptorCallback) {

        // Example: extra 5 while logged out is interrupted, and extra 1 continues whatever the
        // login state.
        if ((postcard.extra and 4) == 4 && !isLogin()) {
            onInterrupt(postcard, callback)
        } else {
            callback.onContinue(postcard)
        }
    }

    abstract fun isLogin(): Boolean

    /**
     * Must settle the callback itself, because process does nothing more after this call.
     */
    abstract fun onInterrupt(postcard: Postcard, callback: InterceptorCallback)

    override fun init(context: Context) {
        mContext = context
    }
}
