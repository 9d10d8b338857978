/*
 * Holds shared constants: four distinct integer login-status codes from 0 to 3, several
 * stored-value key names, and one fully qualified provider class name.
 */
package com.zenritec.sdk.lib.platform.utils

object PlatformConstants {

    // 未登录其他应用
    const val LOGIN_STATUS_OTHER_UNLOGIN = 0

    // 未登录单词应用
    const val LOGIN_STATUS_WORD_UNLOGIN = 1

    // 其他应用已登录
    const val LOGIN_STATUS_OTHER_LOGINED = 2

    // 单词应用已登录
    const val LOGIN_STATUS_WORD_LOGINED = 3

    const val SP_KEY_UNION_ID = "sp_key_union_id"

    const val SP_ONE_KEY_LOGIN = "sp_one_key_login"

    const val SP_HUAWEI_DATA_SHARING_AGREEMENT_STATUS = "sp_huawei_data_sharing_agreement_status"

    const val CONTENT_PROVIDER_NAME = "com.zenritec.sdk.lib.platform.provider.IHContentProvider"
}
