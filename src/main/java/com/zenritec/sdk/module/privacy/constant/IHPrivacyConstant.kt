/*
 * Constants shared by the privacy module: two parameter key strings and an invalid-version marker.
 */
package com.zenritec.sdk.module.privacy.constant

object IHPrivacyConstant {


    const val PARAM_NEW_VERSION: String = "new_version"
    const val PARAM_USER_INFO: String = "user_info"

    /**
     * 无效的版本号
     */
    const val INVALID_VERSION: Int = -1
}
