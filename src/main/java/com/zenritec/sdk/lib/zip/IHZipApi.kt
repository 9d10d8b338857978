/*
 * Declares asynchronous zip and unzip operations that report progress, success or failure through
 * an IHZipListener instead of returning a result.
 */
package com.zenritec.sdk.lib.zip

import com.zenritec.sdk.lib.zip.bean.IHZipParameters
import com.zenritec.sdk.lib.zip.callback.IHZipListener

interface IHZipApi {
    fun createZipFile(
        zipPath: String,
        filPaths: List<String>,
        zipParameters: IHZipParameters,
        zipListener: IHZipListener
    )

    fun unzipFile(
        zipPath: String,
        unzipPath: String,
        zipParameters: IHZipParameters,
        zipListener: IHZipListener
    )
}
