/*
 * Receives the status of each permission after a request made through IHPermissionApi.
 */
package com.zenritec.sdk.lib.permission.api

import com.zenritec.sdk.lib.permission.bean.IHPermissionBean

public interface IHRequestPermissionCallback {

    /**
     * 结果回调
     */
    fun onRequestResult(result: List<IHPermissionBean>)
}
