/*
 * Declares the whole public surface of the webkit library, combining the fragment-embedding calls
 * from IHPublicWebKitFragmentApi with the IComponent lifecycle. Callers register scheme handlers
 * and bridge modules and may preload a URL. They then open a page full-screen, as a floating view,
 * as a fragment or as a positioned IHWebView. On the bridge side, a host can give any WebView JS
 * ability, run a bridge URL through handleJsCall and build such URLs with buildJsCallUrl. Text,
 * file paths and bitmaps are pushed into the page through the send methods, and each send reports
 * back through IHSendDataToWebViewCallback.
 */
package com.zenritec.sdk.lib.webkit

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.webkit.WebView

import androidx.fragment.app.FragmentActivity

import com.zenritec.sdk.lib.component.IComponent
import com.zenritec.sdk.lib.webkit.jsbridge.callback.IHJsBridgeCallback
import com.zenritec.sdk.lib.webkit.jsbridge.callback.IHJsCompleteCallback
import com.zenritec.sdk.lib.webkit.jsbridge.handler.ISchemeHandler
import com.zenritec.sdk.lib.webkit.manager.IHWebViewConfig
import com.zenritec.sdk.lib.webkit.ui.IHWebView
import com.zenritec.sdk.lib.webkit.ui.IHWebViewCallback
import com.zenritec.sdk.lib.webkit.ui.callback.IHSendDataToWebViewCallback
import com.zenritec.sdk.lib.webkit.ui.fragment.IHPublicWebKitFragmentApi

/**
 * webkit lib 对外提供的所有接口
 * 如果无把握不需要在新添接口
 */
interface IHPublicWebKitApi : IHPublicWebKitFragmentApi, IComponent {
    /**
     * 注册 JS 自定义动作处理器，支持 JS 调用的扩展功能，开发者可利用该方法注册不同自定义行为
     *
     * @param handler 自定义动作实现类
     */
    fun registerHandler(vararg handler: ISchemeHandler)


    /**
     * 预加载 WebView
     *
     * @param url 网页 url
     */
    fun preload(url: String?)

    /**
     * 清除预加载数据
     */
    fun clearPreloadData()


    /**
     * 打开 WebView 页面
     *
     * @param context WebView Context
     * @param url 网页 url
     * @param ihWebViewCallback 回调接口
     */
    fun showWebView(context: Context?, url: String?, ihWebViewCallback: IHWebViewCallback?)

    /**
     * 打开 WebView 页面
     *
     * @param context WebView Context
     * @param url 网页 url
     * @param config 类型配置
     * @param ihWebViewCallback 回调接口
     */
    fun showWebView(context: Context?, url: String?, config: IHWebViewConfig, ihWebViewCallback: IHWebViewCallback?)


    /**
     * This is the shortest floating overload. The component implementation passes it on with a
     * null callback, and the four-argument overload then adds orientation 1, so all three
     * overloads end in the five-argument form. Callers that need neither a callback nor a custom
     * orientation can use this one.
     */
    fun showFloatingWebView(activity: Context?, url: String?, scene: String?)

    /**
     * Shows a floating web view with the specified context, URL, and scene.
     *
     * @param activity        the context
     * @param url             去融合 H5 页面
     * @param scene           场景
     * @param ihWebViewCallback 通用回调接口
     */
    fun showFloatingWebView(activity: Context?, url: String?, scene: String?, ihWebViewCallback: IHWebViewCallback?)

    /**
     * Shows a floating web view with additional parameters.
     *
     * @param activity        the context
     * @param url             the URL of the web view
     * @param scene           场景
     * @param orientation     the orientation of the screen
     * @param ihWebViewCallback 回调接口
     */
    fun showFloatingWebView(
        activity: Context?,
        url: String?,
        scene: String?,
        orientation: Int,
        ihWebViewCallback: IHWebViewCallback?
    )

    /**
     * Places a web view in the given activity at posX/posY, sized width by height. The result is
     * nullable, so callers must check it before use. A returned view can later be handed to
     * hideWebView(ihWebView).
     */
    fun addWebView(activity: FragmentActivity, posX: Int, posY: Int, width: Int, height: Int): IHWebView?
    fun hideWebView(ihWebView: IHWebView?)
    /**
     * Unlike the overload above, the caller names no view here. The component passes the call
     * unchanged to its proxy's no-argument hideWebView.
     */
    fun hideWebView()

    /**
     * 注册 JSBridge 处理模块，用于提供新的业务支持
     *
     * @param moduleClasses 实现模块类
     */
    fun registerModule(vararg moduleClasses: Class<*>): IHPublicWebKitApi

    /**
     * WebView 可独立进行 JS 交互能力，开发者可以使用该方法自行赋予 WebView JS 交互能力。
     *
     * @param activity 宿主 activity
     * @param webView 需要赋予 JS 交互的 WebView
     */
    fun addJSAbilityForWebView(activity: Activity?, webView: WebView)

    /**
     * JS 调用 WebView
     *
     * @param activity 宿主 Activity
     * @param url JS 调用 URL
     * @param callback result_data 返回
     */
    fun handleJsCall(activity: Activity?, url: String?, callback: IHJsCompleteCallback?)

    /**
     * 拼接 JS 调用 WebView 的 URL
     *
     * @param url JS 传递的参数，必须为 JSON 格式
     * @param openExternal 0 使用当前 WebView；1 新开 Activity
     * @param jsCallback JS 回调方法名，由 JS 调用方传递，WebView 执行完毕真正调用 JS 的方法名
     * @return JS 调用 WebView 的完整 URL
     */
    fun buildJsCallUrl(url: String?, openExternal: Int, jsCallback: String?): String?

    /**
     * 设置外部回调监听
     *
     * @param jsBridgeCallback 外部回调接口实现类
     */
    fun setJsBridgeCallback(jsBridgeCallback: IHJsBridgeCallback)

    /**
     * 获取 JS 回调实例
     *
     * @return 回调接口实例
     */
    fun getJsBridgeCallback(): IHJsBridgeCallback?

    /**
     * 向 WebView 发送纯文本数据并接收收到回调监听时调用回调方法
     *
     * @param text 发送的文本内容
     * @param callback 数据被 WebView 接收成功后的回调
     */
    fun sendTextToWebView(text: String, callback: IHSendDataToWebViewCallback)

    /**
     * 转换图片为 Base64 格式其并发送到 WebView
     *
     * @param path 图片地址
     * @param callback 图片发送成功的回调
     */
    fun sendImageWithPathToWebView(path: String, callback: IHSendDataToWebViewCallback)

    /**
     * 将多个路径对应的图片发送到WebView
     *
     * @param pathList 图片路径列表
     * @param callback    完成的回调
     */
    fun sendImagesWithPathToWebView(pathList: List<String?>, callback: IHSendDataToWebViewCallback)

    /**
     * 将Bitmap对象转换为Base64格式图片并发送到WebView
     *
     * @param bitmap Bitmap 对象
     * @param callback 完成的回调
     */
    fun sendImageWithBitmapToWebView(bitmap: Bitmap, callback: IHSendDataToWebViewCallback)

    /**
     * 将Bitmap对象转换为Base64格式图片并发送到WebView
     *
     * @param bitmapList Bitmap 对象列表
     * @param callback    完成的回调
     */
    fun sendImagesWithBitmapToWebView(bitmapList: List<Bitmap>, callback: IHSendDataToWebViewCallback)
}
