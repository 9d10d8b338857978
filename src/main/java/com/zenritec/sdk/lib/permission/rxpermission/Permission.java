/* One permission's answer from RxPermissions.requestEach: its name, whether it is granted, and whether
 * the system would show a rationale for it (denied without "don't ask again"). */
package com.zenritec.sdk.lib.permission.rxpermission;

public class Permission {
    public final String name;
    public final boolean granted;
    public final boolean shouldShowRequestPermissionRationale;

    public Permission(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
    }
}
