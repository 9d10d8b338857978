/*
 * ARouter interceptor that uses bits of the postcard's extra value to decide whether navigation
 * proceeds.
 */
package com.zenritec.sdk.lib.interceptor

import android.content.Context
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.InterceptorCallback
import com.alibaba.android.arouter.facade.template.IInterceptor

class GreenChannelInterceptor : IInterceptor {

    private var mContext: Context? = null

    override fun process(postcard: Postcard, callback: InterceptorCallback) {
        // Bit 1 or a green-channel postcard always continues. Example: extra 2 is interrupted,
        // while extra 3 (bit 1 set) and extra 0 continue.
        if ((postcard.extra and 1) == 1 || postcard.isGreenChannel) {
            callback.onContinue(postcard)
        } else if ((postcard.extra and 2) != 2) {
            callback.onContinue(postcard)
        } else {
            // Otherwise the postcard is interrupted
            callback.onInterrupt(RuntimeException("Navigation interrupted for path " + postcard.path))
        }
    }

    override fun init(context: Context) {
        mContext = context
    }
}
