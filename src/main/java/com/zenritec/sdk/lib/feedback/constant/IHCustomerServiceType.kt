/*
 * String codes that tell normal and store customer service types apart.
 */
package com.zenritec.sdk.lib.feedback.constant

object IHCustomerServiceType {
    /**
     * 普通客服
     */
    const val Normal = "0"
    /**
     * 商城客服
     */
    const val Store = "1"
}
