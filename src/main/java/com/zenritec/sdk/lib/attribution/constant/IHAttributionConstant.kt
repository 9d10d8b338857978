/*
 * Holds two string constants naming an attribution storage tag and its save key.
 */
package com.zenritec.sdk.lib.attribution.constant

/**
 * 媒体归因常量
 */
object IHAttributionConstant {
    const val ATTRIBUTION_MMKV_TAG = "ih_sdk_attribution_mmkv_tag"
    const val SAVE_ATTRIBUTION_KEY = "ih_sdk_mmkv_save_attribution_key"
}
