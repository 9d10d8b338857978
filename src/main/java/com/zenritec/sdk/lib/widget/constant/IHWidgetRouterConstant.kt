/*
 * Keys for routing a request to open a web view: action name, then url and title parameters.
 */
package com.zenritec.sdk.lib.widget.constant

object IHWidgetRouterConstant {

    const val OPEN_WEB_VIEW_ACTION = "open_webView_aciton" //打开webView的action值

    const val WEB_URL_PARAM = "web_url_param" //webView打开的url参数

    const val WEB_TITLE_PARAM = "web_title_param" //webView的title参数
}
