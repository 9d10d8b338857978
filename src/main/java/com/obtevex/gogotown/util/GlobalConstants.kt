/*
 * Shared string keys for intent extras and MMKV entries, so the code that writes a value and the
 * code that reads it use the same name.
 */
package com.obtevex.gogotown.util

object GlobalConstants {
    const val KEY_FROM_ACTIVITY = "key_origin_activity"
    const val LOGIN_PAGE_NEED_BACK_TO_PRE_PAGE = "login_page_need_back_to_pre_page"
    const val REQUEST_RIGHT = "权限申请"

    const val KSY_WEBVIEW_URL = "ksy_webview_url"
    const val KSY_AUDIO_PLAY_PAGE_AUDIO_ID = "ksy_audio_play_page_audio_id"

    /**
     * Renaming one of these MMKV keys orphans any values already saved under the old name.
     */
    const val MMKV_KEY_SKIP_START = "mmkv_key_skip_start"
    const val MMKV_KEY_SKIP_END = "mmkv_key_skip_end"
    const val MMKV_KEY_SPEED = "mmkv_key_speed"

}
