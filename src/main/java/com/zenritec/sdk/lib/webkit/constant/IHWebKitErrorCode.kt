/* Error codes and texts of pushing data into the current web page (IHSendDataToWebViewCallback.onError). */
package com.zenritec.sdk.lib.webkit.constant

enum class IHWebKitErrorCode(private val code: Int, private val message: String) {
    SEND_DATA_TO_WEB_IMAGE_PATH_ERROR(200001, "image path is invalid"),
    SEND_DATA_TO_WEB_BITMAP_ERROR(200002, "bitmap is invalid"),
    SEND_DATA_TO_WEB_TOP_ACTIVITY_NOT_WEB_ERROR(200003, "top activity is not a web page");

    fun code(): Int = code
    fun message(): String = message
}
