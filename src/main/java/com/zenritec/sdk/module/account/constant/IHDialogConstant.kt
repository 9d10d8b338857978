/*
 * Intent extra keys for the prompt dialog's texts, plus the tag its confirm button uses against
 * double clicks.
 */
package com.zenritec.sdk.module.account.constant

object IHDialogConstant {
    const val TITLE_TEXT = "title_text" //标题
    const val CONTENT_TEXT = "content_text" //提示内容
    const val CONFORM_TEXT = "conform_text" //确认内容
    const val CANCEL_TEXT = "cancel_text" //取消内容
    const val DOUBLE_CLICK_TAG = "double_click_tag" //防止双击标记
}
