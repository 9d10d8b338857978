/*
 * A one-method hook that the host app implements to open its own mall.
 */
package com.zenritec.sdk.module.benefit.callback

interface IHGotoPhysicalMallCallback {

    /**
     * 业务方直接跳转到商城中
     */
    fun gotoMall()
}
