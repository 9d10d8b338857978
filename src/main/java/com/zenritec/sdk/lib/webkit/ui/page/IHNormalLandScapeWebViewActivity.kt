/* The normal web page in landscape: IHBaseNormalWebViewActivity as it is; its orientation and theme come
 * from the manifest. */
package com.zenritec.sdk.lib.webkit.ui.page

class IHNormalLandScapeWebViewActivity : IHBaseNormalWebViewActivity()
