/*
 * Reports whether any network known to ConnectivityManager is in the CONNECTED state, using the
 * context held by IHAccountComponent.
 */
package com.zenritec.sdk.lib.account.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo

import com.zenritec.sdk.lib.account.IHAccountComponent
import com.zenritec.sdk.lib.utils.L

/**
 *  网络工具类
 */
object IHNetworkUtils {
    /**
     * 校验网络是否连接
     *
     * @return true  连接  false 断开
     */
    fun isNetworkAvailable(): Boolean {
        try {
            // With no context there is no way to query, so the result is false.
            if (IHAccountComponent.getInstance().mContext == null) {
                return false
            }

            // 使用Context获取一个ConnectivityManager组件
            val connectivityManager = IHAccountComponent.getInstance().mContext!!.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // 获取所有的NetworkInfo
            val networkInfos = connectivityManager.allNetworkInfo
            // An empty array skips the loop and falls through to false.
            if (networkInfos.isNotEmpty()) {
                for (i in networkInfos.indices) {
                    if (networkInfos[i].state == NetworkInfo.State.CONNECTED) {
                        return true
                    }
                }
            }
        } catch (e: Exception) {
            L.i("zenritec_account", "check net state error:$e")
            // Any exception is treated as connected, so callers go on rather than stop on a failed
            // check.
            return true
        }
        return false
    }
}
