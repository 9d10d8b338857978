/* The normal web page in portrait: IHBaseNormalWebViewActivity as it is; its orientation and theme come
 * from the manifest. */
package com.zenritec.sdk.lib.webkit.ui.page

class IHNormalPortraitWebViewActivity : IHBaseNormalWebViewActivity()
