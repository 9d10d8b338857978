/*
 * Defines how callers read the current state of permissions and request them on a
 * FragmentActivity. getPermissionsStatus returns the statuses directly, while a request delivers
 * them later through IHRequestPermissionCallback.
 */
package com.zenritec.sdk.lib.permission.api

import androidx.fragment.app.FragmentActivity

import com.zenritec.sdk.lib.permission.bean.IHPermissionBean

public interface IHPermissionApi {

    /**
     * 获取权限状态
     */
    fun getPermissionsStatus(activity: FragmentActivity, permissions: Array<String>): List<IHPermissionBean>

    /**
     * 申请权限
     */
    fun requestPermissions(activity: FragmentActivity, permissions: Array<String>, requestCallback: IHRequestPermissionCallback)


    /**
     * 申请权限
     * @param pointMessage 描述文字
     */
    fun requestPermissions(activity: FragmentActivity, permissions: Array<String>, pointMessage: String, requestCallback: IHRequestPermissionCallback)
}
