/*
 * Defines the string keys that pick an attribution channel in IHAttributionThirdUtils.
 */
package com.zenritec.sdk.lib.attribution.constant

/**
 * 媒体接入类型
 */
object IHAttributionType {

    const val GOOGLE = "google_attribution"
    const val FACEBOOK = "facebook_attribution"

}
