/*
 * Holds one string constant, the default service type code.
 */
package com.zenritec.sdk.lib.cos.constant

object CosServiceType {

    /**
     * 默认的服务类型
     */
    const val DEFAULT_TYPE = "99"
}
