/*
 * Carries optional zip settings; password stays null unless a caller sets it.
 */
package com.zenritec.sdk.lib.zip.bean

data class IHZipParameters(
    /**
     * zip包密码
     */
    var password: String? = null
)
