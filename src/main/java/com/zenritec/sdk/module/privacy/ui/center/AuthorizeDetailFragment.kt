/*
 * Shows the detail page for one privacy authorization item passed in the fragment arguments, with
 * a switch showing whether the item is granted. For Bluetooth below Android 12 the switch shows
 * whether the adapter is on; for every other case it shows whether the item's system permissions
 * are granted. onViewCreated fills the texts, sets the first switch state and routes taps to
 * requestPermission. requestPermission either asks for the permissions (through RxPermissions, or
 * through the platform request whose result reaches onRequestPermissionsResult) or opens the
 * settings page through jumpToPermission. onResume reads the state again after a return from
 * settings and reopens the isJumpToPermission guard.
 */
package com.zenritec.sdk.module.privacy.ui.center

import android.Manifest
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat

import com.zenritec.sdk.lib.environment.IHEnvironmentComponent
import com.zenritec.sdk.lib.permission.rxpermission.Permission
import com.zenritec.sdk.lib.permission.rxpermission.RxPermissions
import com.zenritec.sdk.lib.permission.utils.IHPermissionUtils
import com.zenritec.sdk.lib.utils.ToastUtils
import com.zenritec.sdk.module.privacy.R
import com.zenritec.sdk.module.privacy.widget.view.IHPrivacyAuthorizeItem
import com.zenritec.sdk.module.privacy.widget.view.PrivacyCenterItemView

/**
 * 系统权限授权
 */
class AuthorizeDetailFragment : IHSDKPrivacyCenterFragment(R.layout.fragment_authorize_detail) {

    companion object {
        /**
         * Marks the Bluetooth request so that onRequestPermissionsResult can tell its result apart
         * from other requests.
         */
        private const val BLUE_TOOTH_PERMISSION_CODE = 1001
    }

    /**
     * 权限
     */
    private var authorizeItem: IHPrivacyAuthorizeItem? = null

    /**
     * 是否打开
     */
    private var mPermissionOpen = false

    /**
     * 是否点击了跳转系统权限按钮
     */
    private var isJumpToPermission = false

    /**
     * 状态开关
     */
    private var permissionSwitch: SwitchCompat? = null

    /**
     * Nothing is set up unless the arguments, the host activity and the PARAM_PERMISSION item are
     * all present.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val bundle = arguments
        val activity = activity
        if (bundle != null && activity != null) {
            // The cast is to a nullable type, so a missing key leaves authorizeItem null and the
            // page is left unfilled.
            authorizeItem =
                bundle.getSerializable("PARAM_PERMISSION") as IHPrivacyAuthorizeItem?
            if (authorizeItem != null) {
                val detailItem =
                    view.findViewById<PrivacyCenterItemView>(R.id.zenritec_sdk_privacy_center_auth_detail_item)
                detailItem.setItemText(getString(R.string.authorize_detail_title, getString(authorizeItem!!.subTitle)))
                val detailDesc =
                    view.findViewById<TextView>(R.id.zenritec_sdk_privacy_center_auth_detail_desc)
                detailDesc.text = getString(authorizeItem!!.detail)
                // The item view's operation view serves as the switch, and every state change
                // below goes through this reference.
                permissionSwitch = detailItem.getOperationView() as SwitchCompat
                // Below API 31 there is no runtime Bluetooth connect permission, so the switch
                // turns the adapter itself on and off.
                if (authorizeItem == IHPrivacyAuthorizeItem.BLUETOOTH
                    && Build.VERSION.SDK_INT < Build.VERSION_CODES.S
                ) {
                    //Android 11 及以下蓝牙处理
                    val bluetoothManager =
                        activity.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
                    val bluetoothAdapter = bluetoothManager.adapter
                    // A null adapter, as on a device without Bluetooth, leaves the switch off.
                    permissionSwitch?.isChecked =
                        bluetoothAdapter != null && bluetoothAdapter.isEnabled
                    // Returning true consumes every touch, so the switch never toggles by itself.
                    // On ACTION_DOWN an enabled adapter is disabled and the switch cleared, and a
                    // disabled adapter is switched on only if enable() returns true.
                    permissionSwitch?.setOnTouchListener { _: View?, event: MotionEvent ->
                        if (event.action == MotionEvent.ACTION_DOWN && bluetoothAdapter != null) {
                            if (bluetoothAdapter.isEnabled) {
                                bluetoothAdapter.disable()
                                permissionSwitch?.isChecked = false
                            } else {
                                val result = bluetoothAdapter.enable()
                                permissionSwitch?.isChecked = result
                            }
                        }
                        true
                    }
                } else {
                    // The switch starts on only when every permission in the group is granted, so
                    // one missing permission turns it off. An empty group leaves it on.
                    var isPermissionOpen = true
                    run {
                        var i = 0
                        val len = authorizeItem!!.permissionGroup.size
                        while (i < len) {
                            if (!IHPermissionUtils.hasPermission(
                                    activity, authorizeItem!!.permissionGroup.get(i)
                                )
                            ) {
                                isPermissionOpen = false
                            }
                            i++
                        }
                    }
                    mPermissionOpen = isPermissionOpen
                    permissionSwitch?.isChecked = isPermissionOpen
                    // The touch is consumed here too, so a tap reaches requestPermission, which
                    // reads mPermissionOpen to choose between asking and opening settings.
                    permissionSwitch?.setOnTouchListener { _: View?, event: MotionEvent ->
                        if (event.action == MotionEvent.ACTION_DOWN) {
                            requestPermission()
                        }
                        true
                    }
                }
                context?.let {
                    if ("2"
                            == IHEnvironmentComponent.getInstance().getSDKType(it)
                    ) { // SDK 类型为 2 时开关可获取焦点并响应点击
                        // Makes the switch focusable and adds a click listener, so a click that
                        // does not come from the touch listener also runs requestPermission.
                        permissionSwitch?.isFocusable=true
                        permissionSwitch?.isFocusableInTouchMode=true
                        permissionSwitch?.requestFocus()
                        permissionSwitch?.setOnClickListener { v: View? ->
                            requestPermission()
                        }
                    }
                }
            }
        }
    }

    /**
     * 请求系统权限
     */
    fun requestPermission() {
        authorizeItem?.let {
            // When the item is already granted, a tap goes to the settings page instead of asking
            // again.
            if (!mPermissionOpen) {
                //询问开启
                if (it == IHPrivacyAuthorizeItem.BLUETOOTH) {
                    //蓝牙处理
                    requestPermissions(it.permissionGroup, BLUE_TOOTH_PERMISSION_CODE)
                } else {
                    val rxPermissions = RxPermissions(requireActivity())
                    // requestEach emits one Permission for each name in the group, so this
                    // callback runs once per permission. Each run can change the switch, and the
                    // last emission decides what is shown.
                    rxPermissions.requestEach(*it.permissionGroup)
                        .subscribe { permission: Permission ->
                            if (permission.granted) {
                                ToastUtils.showShortSafe(
                                    getString(
                                        R.string.zenritec_sdk_privacy_center_auth_success,
                                        getString(it.title)
                                    )
                                )
                                //同意授权
                                mPermissionOpen = it.permissionGroup.all { p ->
                                    IHPermissionUtils.hasPermission(requireActivity(), p)
                                }
                                permissionSwitch?.isChecked = mPermissionOpen
                            } else if (permission.shouldShowRequestPermissionRationale) {
                                //拒绝授权
                                ToastUtils.showShortSafe(
                                    getString(
                                        R.string.zenritec_sdk_privacy_center_auth_canceled,
                                        getString(it.title)
                                    )
                                )
                                // The user denied but can still be asked, so the switch goes off
                                // and mPermissionOpen keeps its value.
                                permissionSwitch?.isChecked = false
                            } else {
                                //拒绝不再询问
                                jumpToPermission()
                            }
                        }
                }
            } else {
                //跳转前往设置页面
                jumpToPermission()
            }
        }
    }

    /**
     * 跳转权限界面
     */
    private fun jumpToPermission() {
        // Stops a second settings launch before onResume clears the flag, for example when several
        // requestEach emissions take the denied-forever path.
        if (isJumpToPermission) {
            return
        }
        val context = requireActivity()
        // The flag stays true only when the settings page actually opened.
        isJumpToPermission = IHPermissionUtils.jumpPermissionPage(context)
        if (!isJumpToPermission) {
            ToastUtils.showShort(resources.getString(R.string.zenritec_sdk_privacy_center_activity_not_found))
            // If no settings page could open, the switch goes back to the last known grant state.
            permissionSwitch?.isChecked = mPermissionOpen
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Other request codes are left to the superclass call.
        if (requestCode == BLUE_TOOTH_PERMISSION_CODE && grantResults.isNotEmpty()) {
            authorizeItem?.let {
                // Only the first entry of grantResults decides the outcome, whatever the size of
                // the group.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    ToastUtils.showShortSafe(
                        getString(
                            R.string.zenritec_sdk_privacy_center_auth_success,
                            getString(it.title)
                        )
                    )
                    //同意授权
                    mPermissionOpen = true
                    permissionSwitch?.isChecked = true
                } else {
                    // The rationale check always uses BLUETOOTH_CONNECT. A denied-forever answer
                    // opens settings directly, without the isJumpToPermission guard or the failure
                    // toast used by jumpToPermission.
                    if (shouldShowRequestPermissionRationale(Manifest.permission.BLUETOOTH_CONNECT)) {
                        //拒绝授权
                        ToastUtils.showShortSafe(
                            getString(
                                R.string.zenritec_sdk_privacy_center_auth_canceled,
                                getString(it.title)
                            )
                        )
                        permissionSwitch?.isChecked = false
                    } else {
                        //跳转
                        activity?.let { activity ->
                            IHPermissionUtils.jumpPermissionPage(activity)
                        }
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Coming back from settings allows jumpToPermission to open the page again.
        isJumpToPermission = false
        authorizeItem?.let {
            // Bluetooth below API 31 is skipped because its switch follows the adapter state, not
            // permissions.
            if (it != IHPrivacyAuthorizeItem.BLUETOOTH || Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                var isPermissionOpen = true
                for (i in 0 until it.permissionGroup.size) {
                    if (!IHPermissionUtils.hasPermission(
                            activity,
                            it.permissionGroup[i]
                        )
                    ) {
                        isPermissionOpen = false
                    }
                }
                // Only the switch is updated here. mPermissionOpen keeps the value set in
                // onViewCreated or by the request callbacks.
                permissionSwitch?.isChecked = isPermissionOpen
            }
        }
    }
}
