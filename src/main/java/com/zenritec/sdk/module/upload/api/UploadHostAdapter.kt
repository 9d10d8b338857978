/*
 * Gives the upload API a base URL for each environment; the trailing slashes let the relative
 * "upload" path resolve beneath each host.
 */
package com.zenritec.sdk.module.upload.api

import com.zenritec.sdk.lib.network.core.ZenriTecHostAdapter

internal class UploadHostAdapter : ZenriTecHostAdapter() {
    override fun stagingHost(): String {
        return "https://avatarapi.staging.example/"//预发
    }

    override fun productionHost(): String {
        return "https://avatar.upload.example/"//生产
    }

    override fun devHost(): String {
        return "https://10.3.246.56:8084/"
    }
}
