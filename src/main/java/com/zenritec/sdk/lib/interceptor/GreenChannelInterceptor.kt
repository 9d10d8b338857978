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
        // Bit 1 or a green-channel postcard always continues. Example: extra 2 falls through both
        // branches, while extra 3 (bit 1 set) and extra 0 continue.
        if ((postcard.extra and 1) == 1 || postcard.isGreenChannel) {
            callback.onContinue(postcard)
        } else if ((postcard.extra and 2) != 2) {
            callback.onContinue(postcard)
        }
        // Otherwise the postcard is held here: neither continued nor interrupted
    }

    override fun init(context: Context) {
        mContext = context
    }
}
