/* The state a requested permission ends in: granted, denied, or the user declined the SDK's own
 * explanation dialog before being asked. */
package com.zenritec.sdk.lib.permission.bean

enum class IHPermissionStatus {
    GRANTED, DENIED, USER_CANCEL
}
