/*
 * Models the get_popup reply as a list of popups. Each popup has a placement, id and type, a
 * start/end timestamp window, a version range, and an optional redirect scheme and banner text.
 */
package com.zenritec.sdk.lib.platform.operation.api

data class ZenriTecPopInfo(
    val data: List<DataInfo>
) {
    data class DataInfo(
        val popup_place: Int,
        val popup_id: String,
        val popup_type: Int,
        val media_info: MediaInfo,
        val start_ts: Long = 0L,
        val end_ts: Long = 0L,
        val min_version: String = "",
        val max_version: String = "",
        val redir_scheme: String?,
        val banner_text: String?
    ) {
        /**
         * Media for one popup, with image and frame range and an optional sound URL; image_path is
         * the only mutable field.
         */
        data class MediaInfo(
            val image_type: Int,
            val image_url: String,
            var image_path: String, //弹窗原始gif文件
            val md5: String,
            val frame_start: Int,
            val frame_end: Int,
            val sound_url: String? //可能为空
        )
    }
}
