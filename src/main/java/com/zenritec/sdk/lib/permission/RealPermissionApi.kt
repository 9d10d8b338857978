/*
 * Checks and requests runtime permissions for a FragmentActivity, starting each request on the
 * main thread through a Handler. getPermissionsStatus reads the current grant state of each
 * permission without prompting. The plain request asks the user through RxPermissions, gathers one
 * result per permission, and calls back once. The message variant checks status first. If anything
 * is denied, it shows a dialog that either runs the plain request or reports every permission as
 * USER_CANCEL.
 */
package com.zenritec.sdk.lib.permission

import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import android.os.Process
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import com.zenritec.sdk.lib.permission.api.IHPermissionApi
import com.zenritec.sdk.lib.permission.api.IHRequestPermissionCallback
import com.zenritec.sdk.lib.permission.bean.IHPermissionBean
import com.zenritec.sdk.lib.permission.bean.IHPermissionStatus
import com.zenritec.sdk.lib.permission.rxpermission.RxPermissions

class RealPermissionApi : IHPermissionApi {
    /**
     * This handler is bound to the main looper, so requests and dialogs start on the UI thread
     * whatever thread the caller uses.
     */
    private val mHandler = Handler(Looper.getMainLooper())
    override fun requestPermissions(
        activity: FragmentActivity,
        permissions: Array<String>,
        requestCallback: IHRequestPermissionCallback
    ) {
        mHandler.post {
            val permissionBeans = arrayListOf<IHPermissionBean>()
            val permissionsRequest = RxPermissions(activity)
            val handledPermissions = arrayListOf<String>()
            permissionsRequest.requestEach(*permissions)
                .subscribe {
                    // Only the first result for each name is recorded, so a repeated emission does
                    // not add a second bean.
                    if (handledPermissions.indexOf(it.name) == -1) {
                        permissionBeans.add(IHPermissionBean().apply {
                            permissionName = it.name
                            if (it.granted) {
                                permissionStatus = IHPermissionStatus.GRANTED
                            } else {
                                permissionStatus = IHPermissionStatus.DENIED
                            }
                        })
                        // The callback fires once the number of recorded results equals the number
                        // of distinct names in the array; for example, with two permissions it
                        // fires after the second distinct result arrives.
                        if (permissions.distinct().size == permissionBeans.size) {
                            requestCallback.onRequestResult(permissionBeans)
                        }
                    }
                    handledPermissions.add(it.name)
                }
        }
    }

    override fun requestPermissions(
        activity: FragmentActivity,
        permissions: Array<String>,
        pointMessage: String,
        requestCallback: IHRequestPermissionCallback
    ) {
        mHandler.post {
            // Status is read synchronously, and the user sees a dialog only if at least one
            // permission is DENIED.
            val permissionsStatus = getPermissionsStatus(activity, permissions)
            val hasDenied =
                permissionsStatus.any { it.permissionStatus == IHPermissionStatus.DENIED }
            if (hasDenied) {
                val permissionBeans = arrayListOf<IHPermissionBean>()
                val builder = AlertDialog.Builder(activity)
                builder.setMessage(pointMessage)
                // Confirming runs the plain request, which posts again to the handler and reports
                // the results from RxPermissions.
                builder.setPositiveButton(
                    activity.resources.getString(R.string.ih_permission_dialog_define)
                ) { dialog, _ ->
                    requestPermissions(activity, permissions, requestCallback)
                }
                // Cancelling reports every requested permission as USER_CANCEL, including ones
                // that are already granted.
                builder.setNegativeButton(
                    activity.resources.getString(R.string.ih_permission_dialog_cancel)
                ) { dialog, _ ->
                    permissions.forEach {
                        permissionBeans.add(
                            IHPermissionBean().apply {
                                permissionName = it
                                permissionStatus = IHPermissionStatus.USER_CANCEL
                            }
                        )
                    }
                    requestCallback.onRequestResult(permissionBeans)
                }
                // The dialog is not cancelable, so back presses and outside taps cannot dismiss it
                // without a button choice.
                builder.setCancelable(false)
                builder.show()
            } else {
                // When nothing is denied, the status list is passed straight to the callback
                // without prompting.
                requestCallback.onRequestResult(permissionsStatus)
            }
        }
    }

    override fun getPermissionsStatus(
        activity: FragmentActivity,
        permissions: Array<String>
    ): List<IHPermissionBean> {
        val list = arrayListOf<IHPermissionBean>()
        permissions.forEach {
            // Checking with this process's own pid and uid tells whether the app itself holds the
            // permission.
            val result = activity.checkPermission(
                it,
                Process.myPid(),
                Process.myUid()
            )
            list.add(IHPermissionBean().apply {
                permissionName = it
                // Any result other than PERMISSION_GRANTED counts as DENIED, and the list keeps
                // the input order.
                if (result == PackageManager.PERMISSION_GRANTED) {
                    permissionStatus = IHPermissionStatus.GRANTED
                } else {
                    permissionStatus = IHPermissionStatus.DENIED
                }
            })
        }
        return list
    }
}
