/* Downloads one picture into Glide's disk cache (through the server setting, like the SDK's other URLs)
 * and tells the result with the cached file's path, or the error's message. */
package com.zenritec.sdk.lib.picture

import com.bumptech.glide.Glide
import com.zenritec.sdk.lib.network.core.ZenriTecServerSetting
import com.zenritec.sdk.lib.utils.UtilsModule

class DownLoadForGlideService(
    private val url: String?,
    private val callback: (isSuccess: Boolean, filePath: String?, message: String?) -> Unit
) : Runnable {

    override fun run() {
        try {
            val file = Glide.with(UtilsModule.getApp()).downloadOnly()
                .load(ZenriTecServerSetting.rewrite(url!!)).submit().get()
            callback(true, file.absolutePath, "success")
        } catch (e: Exception) {
            callback(false, "", e.message)
        }
    }
}
