/*
 * Holds the upload response fields: download URL, avatar and file id.
 */
package com.zenritec.sdk.module.upload.model

data class UploadAvatarBean(
        var download_url: String,
        var avatar: String,
        var file_id: String)
