/* The float web page in portrait: IHBaseFloatWebViewActivity as it is; its orientation and theme come
 * from the manifest. */
package com.zenritec.sdk.lib.webkit.ui.page

class IHFloatPortraitWebViewActivity : IHBaseFloatWebViewActivity()
