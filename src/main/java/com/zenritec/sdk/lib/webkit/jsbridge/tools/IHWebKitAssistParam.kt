/*
 * Holds options sent with a web link: an external-open flag defaulting to 0, a required scene, an
 * optional Uri and a tag.
 */
package com.zenritec.sdk.lib.webkit.jsbridge.tools

import android.net.Uri

class IHWebKitAssistParam @JvmOverloads constructor(

    /**是否用外部浏览器打开链接
     */
    var openExternal: Int? = 0,

    var scene: String?,

    var uri: Uri? = null,

    /**
     * 自定义信息
     */
    val tag: String? = null
)
