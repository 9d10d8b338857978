/*
 * Provides shared helpers for runtime permissions. On first use it loads every permission constant
 * that the running platform's Manifest.permission declares, and hasPermission treats any name
 * outside that set as held. The other helpers keep only the dangerous permissions the app's
 * manifest requests, find the group a dangerous permission belongs to, decide whether runtime
 * checks apply, and open the app's system settings page.
 */
package com.zenritec.sdk.lib.permission.utils

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.text.TextUtils

import androidx.core.app.ActivityCompat

import com.zenritec.sdk.lib.permission.constant.PermissionGroup

object IHPermissionUtils {
    /**
     * Only init fills this set, and nothing changes it afterwards.
     */
    private val mPermissions = HashSet<String>(1)

    init {
        initializePermissionsMap()
    }

    @Synchronized
    private fun initializePermissionsMap() {
        // The public fields of Manifest.permission are permission-name constants that exist on the
        // running platform.
        val fields = Manifest.permission::class.java.fields
        for (field in fields) {
            var name: String? = null
            try {
                // Reading a static field ignores the receiver object; if access fails, name stays
                // null and the field is skipped.
                name = field[""] as String
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            }
            if (name != null) {
                mPermissions.add(name)
            }
        }
    }

    /**
     * 获取 AndroidManifest 中声明的危险权限
     *
     * @param activity Activity
     * @return 危险权限
     */
    @Synchronized
    fun getManifestDangerousPermissions(activity: Activity): Array<String> {
        val permissionArray = ArrayList<String>(1)
        // Stays null if the package lookup fails, and the method then returns an empty array.
        var info: PackageInfo? = null
        try {
            info = activity.packageManager.getPackageInfo(
                activity.packageName, PackageManager.GET_PERMISSIONS
            )
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        if (info != null) {
            // This is null when the manifest requests no permissions.
            val permissions = info.requestedPermissions
            if (permissions != null) {
                for (permission in permissions) {
                    // substring match against the concatenated dangerous permission names
                    if ("android.permission.READ_CALENDARandroid.permission.WRITE_CALENDARandroid.permission.CAMERAandroid.permission.READ_CONTACTSandroid.permission.WRITE_CONTACTSandroid.permission.GET_ACCOUNTSandroid.permission.ACCESS_FINE_LOCATIONandroid.permission.ACCESS_COARSE_LOCATIONandroid.permission.RECORD_AUDIOandroid.permission.READ_PHONE_STATEandroid.permission.CALL_PHONEandroid.permission.READ_CALL_LOGandroid.permission.WRITE_CALL_LOGcom.android.voicemail.permission.ADD_VOICEMAILandroid.permission.USE_SIPandroid.permission.BODY_SENSORSandroid.permission.SEND_SMSandroid.permission.RECEIVE_SMSandroid.permission.READ_SMSandroid.permission.RECEIVE_WAP_PUSHandroid.permission.RECEIVE_MMSandroid.permission.READ_EXTERNAL_STORAGEandroid.permission.WRITE_EXTERNAL_STORAGEandroid.permission.READ_MEDIA_AUDIOandroid.permission.READ_MEDIA_IMAGESandroid.permission.READ_MEDIA_VIDEOandroid.permission.BLUETOOTH_SCANandroid.permission.BLUETOOTH_CONNECTandroid.permission.BLUETOOTHandroid.permission.BLUETOOTH_ADMIN".contains(permission)) {
                        // Matching is by substring, so android.permission.CAMERA passes because it
                        // occurs inside the string; the manifest's order is kept.
                        permissionArray.add(permission)
                    }
                }
            }
        }
        return permissionArray.toTypedArray()
    }

    /**
     * 获取相同危险权限组
     *
     * @param permission 危险权限
     * @return 相同危险权限组
     */
    fun getDangerousPermissionGroup(permission: String?): Array<String>? {
        // A null or empty name skips the search and returns null.
        if (!TextUtils.isEmpty(permission)) {
            for (group in PermissionGroup.PERMISSION_DANGEROUS_GROUP) {
                for (perm in group) {
                    if (TextUtils.equals(perm, permission)) {
                        // Returns the first group that contains the name, so callers also get the
                        // other permissions in that group.
                        return group
                    }
                }
            }
        }
        return null
    }

    /**
     * 是否有此权限，在需要申请某个权限的时候，会先调用判断是否有权限<br></br>
     * 如果mPermissions中没有该权限，说明存在时期，但是版本不对
     *
     * @param permission 权限
     * @return 结果
     */
    @Synchronized
    fun hasPermission(context: Context?, permission: String): Boolean {
        // A null context gives false. A name missing from mPermissions counts as held even if it
        // was never granted, for example a permission the running platform does not define.
        return context != null &&
                (ActivityCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED ||
                        !mPermissions.contains(permission))
    }

    /**
     * 是否需要检查权限
     *
     * @param context Context
     * @return 结果
     */
    fun needCheckPermissions(context: Context): Boolean {
        // Both the device's API level and the app's target SDK must be at least 23 before runtime
        // checks apply.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context.applicationInfo.targetSdkVersion >= Build.VERSION_CODES.M
    }

    /**
     * 跳转权限页
     *
     * @param context Context
     * @return 结果
     */
    fun jumpPermissionPage(context: Context): Boolean {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        // The package URI opens the settings screen on this app's own details page.
        intent.data = Uri.fromParts("package", context.packageName, null)
        return try {
            context.startActivity(intent)
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }
}
