/*
 * Exposes permission checks and requests through one lazily created, process-wide instance. That
 * instance forwards every call unchanged to a RealPermissionApi it owns. Callers get it from
 * getInstance, typed as IHPermissionApi, and then request permissions or read their current
 * status. Threading, dialogs and result building all happen in the delegate.
 */
package com.zenritec.sdk.lib.permission

import androidx.fragment.app.FragmentActivity
import com.zenritec.sdk.lib.permission.api.IHPermissionApi
import com.zenritec.sdk.lib.permission.api.IHRequestPermissionCallback
import com.zenritec.sdk.lib.permission.bean.IHPermissionBean

/**
 * 权限申请全局静态类
 */
class IHPermissionHelper private constructor() : IHPermissionApi {
    companion object {
        @Volatile
        private var instance: IHPermissionHelper? = null

        @JvmStatic
        fun getInstance(): IHPermissionApi {
            // Double-checked locking: once the volatile field is set, the lock is skipped, and the
            // second check inside the lock stops two threads from each creating an instance.
            instance ?: synchronized(IHPermissionHelper::class.java) {
                instance ?: IHPermissionHelper().also { instance = it }
            }
            // This is non-null here because the block above assigns the field before it can be
            // read as null.
            return instance!!
        }
    }

    /**
     * 权限申请真正代理类
     */
    private val mRealPermissionApi = RealPermissionApi()
    override fun requestPermissions(
        activity: FragmentActivity,
        permissions: Array<String>,
        requestCallback: IHRequestPermissionCallback
    ) {
        mRealPermissionApi.requestPermissions(activity, permissions, requestCallback)
    }

    /**
     * This variant first shows pointMessage when any permission is currently denied; the delegate
     * decides whether to prompt.
     */
    override fun requestPermissions(
        activity: FragmentActivity,
        permissions: Array<String>,
        pointMessage: String,
        requestCallback: IHRequestPermissionCallback
    ) {
        mRealPermissionApi.requestPermissions(activity, permissions, pointMessage, requestCallback)
    }

    override fun getPermissionsStatus(
        activity: FragmentActivity,
        permissions: Array<String>
    ): List<IHPermissionBean> {
        return mRealPermissionApi.getPermissionsStatus(activity, permissions)
    }

}
