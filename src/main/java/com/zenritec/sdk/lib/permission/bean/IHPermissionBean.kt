/*
 * Holds one permission name and its status; set both before reading them.
 */
package com.zenritec.sdk.lib.permission.bean

public class IHPermissionBean {
    /**
     * 权限名字
     */
    public lateinit var permissionName: String;

    /**
     * 权限状态
     */
    public lateinit var permissionStatus: IHPermissionStatus;

}
