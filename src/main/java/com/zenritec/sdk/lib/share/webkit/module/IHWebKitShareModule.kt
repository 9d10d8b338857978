/*
 * Exposes a "share" action to web pages. doShare reads title, content, image, url, type and
 * channel from the request URI, picks a channel name and builds a channel-specific BaseShare. It
 * then hands the share to the share component and relays the outcome to the page's callback. The
 * QQ, Facebook and Twitter builders convert the image string to a bitmap and save it to a file
 * first, while the WeChat builder passes converted bytes or a bitmap directly. When no channel
 * name or share object results, the page's callback is never invoked.
 */
package com.zenritec.sdk.lib.share.webkit.module

import android.content.Context
import android.net.Uri

import androidx.fragment.app.FragmentActivity

import com.zenritec.sdk.lib.model.FailMessage
import com.zenritec.sdk.lib.share.IHShareComponent
import com.zenritec.sdk.lib.share.api.model.BaseShare
import com.zenritec.sdk.lib.share.api.model.fb.ImageShareFb
import com.zenritec.sdk.lib.share.api.model.fb.LinkShareFb
import com.zenritec.sdk.lib.share.api.model.qq.ImageShareQQ
import com.zenritec.sdk.lib.share.api.model.qq.TextImgShareQQ
import com.zenritec.sdk.lib.share.api.model.tw.TextImageShareTw
import com.zenritec.sdk.lib.share.api.model.wx.ImageShareWx
import com.zenritec.sdk.lib.share.api.model.wx.LinkShareWx
import com.zenritec.sdk.lib.share.api.model.wx.TextShareWx
import com.zenritec.sdk.lib.thirdapi.ZenriTecCallback
import com.zenritec.sdk.lib.thirdapi.model.ResultMessage
import com.zenritec.sdk.lib.utils.FileUtils
import com.zenritec.sdk.lib.utils.L
import com.zenritec.sdk.lib.webkit.jsbridge.anotation.WebKitJSMethod
import com.zenritec.sdk.lib.webkit.jsbridge.anotation.WebKitModule
import com.zenritec.sdk.lib.webkit.jsbridge.callback.IHWebKitCallbackHandler

import java.io.File

@WebKitModule
class IHWebKitShareModule {

    /**
     * type and channel are required: a missing one throws NullPointerException and a non-numeric
     * one throws NumberFormatException. The other parameters default to empty strings.
     */
    @WebKitJSMethod(action = "share")
    fun doShare(context: Context, uri: Uri, callback: IHWebKitCallbackHandler) {
        //title => 分享标题
        val title = uri.getQueryParameter("title") ?: ""
        //content => 分享描述
        val description = uri.getQueryParameter("content") ?: ""
        //image => 分享图片
        val image = uri.getQueryParameter("image") ?: ""
        //url => 分享链接
        val url = uri.getQueryParameter("url") ?: ""
        //type => 分享类型（1:分享文本,2:分享图片,3:分享链接）
        val type = uri.getQueryParameter("type")!!.toInt()
        //channel => 分享渠道（1：微信、2：朋友圈、10：QQ、30：facebook、40：twitter）
        val channel = uri.getQueryParameter("channel")!!.toInt()
        var registerType: String? = null
        var share: BaseShare? = null
        // Channel codes map to names: 10 is QQ, 1 and 2 are weixin (the channel is passed on so
        // the builder can choose the scene), 30 is facebook and 40 is twitter. Any other code
        // leaves both values null.
        when (channel) {
            10 -> {
                registerType = "QQ"
                share = builderQQShareBean(context, title, description, image, url, type)
            }
            1, 2 -> {
                registerType = "weixin"
                share = builderWxShareBean(title, description, image, url, channel, type)
            }
            30 -> {
                registerType = "facebook"
                share = builderFacebookShareBean(context, title, description, image, url, channel, type)
            }
            40 -> {
                registerType = "twitter"
                share = builderTwitterShareBean(context, description, image, url)
            }
        }
        // Both values must be set. An unknown channel or an unsupported type, such as type 1 for
        // QQ, ends here without calling the page back.
        if (registerType != null && share != null) {
            val component = IHShareComponent.getInstance()
            // The cast throws ClassCastException unless the web view's context is a
            // FragmentActivity.
            component.shareWithChannel(context as FragmentActivity, registerType, share, object : ZenriTecCallback {
                override fun onSuccess(msgBody: ResultMessage) {
                    // A success result still counts as a failure when its code is non-zero, and
                    // its code and message are forwarded to the page.
                    if (msgBody.code == 0) {
                        callback.invokeSuccessCallback()
                    } else {
                        callback.invokeCallback(1, msgBody.code, msgBody.message)
                    }
                }

                override fun onFailure(msgBody: FailMessage) {
                    callback.invokeCallback(1, msgBody.code, msgBody.message)

                    L.e("shareWithChannel", msgBody.toString())
                }
            })
        }
    }

    /**
     * 构造分享到微信的数据
     */
    private fun builderWxShareBean(
        title: String, description: String, image: String, url: String,
        channel: Int, type: Int
    ): BaseShare? {
        // Each type builds a different WeChat model: text, image bytes with a title, or a link
        // with a bitmap. Any other type returns null.
        var share: BaseShare? = null
        // 分享类型（1:分享文本, 2:分享图片, 3:分享链接）
        when (type) {
            1 // 文本
            -> {
                share = TextShareWx(title)
                share.descritp = description
            }

            2 // 图片
            -> {
                share = ImageShareWx(FileUtils.base64ToBytes(image))
                share.setTitle(title)
                share.descritp = description
            }

            3 // 链接
            -> {
                share = LinkShareWx(url, title, description)
                share.bitmap = FileUtils.base64ToBitmap(image)
            }

            else -> {}
        }
        // Every channel other than 1 maps to scene 1. doShare only sends 1 or 2 here, so channel 2
        // gives scene 1 and channel 1 gives scene 0.
        if (share != null) {
            // 1 好友，2 朋友圈，暂时不分享微信收藏
            share.setScene(if (channel == 1) 0 else 1)
        }
        return share
    }

    private fun builderQQShareBean(
        context: Context,
        title: String,
        description: String,
        image: String,
        url: String,
        type: Int
    ): BaseShare? {
        // The image is converted and written to a file before the type is checked. A type-1
        // request therefore still creates the file but returns null.
        val imgBitmap = FileUtils.base64ToBitmap(image)
        // 如果有图片就分享，没有就不传图片
        var imgPath: String? = null
        if (imgBitmap != null) {
            val imgFile = FileUtils.saveImageToFile(context, imgBitmap)
            imgPath = imgFile?.absolutePath
        }
        var share: BaseShare? = null
        // 分享类型（1:分享文本, 2:分享图片, 3:分享链接）
        when (type) {
            2 -> {
                share = ImageShareQQ(imgPath)
            }
            3 -> {
                // Type 3 pairs the title and url with the saved image path and the description;
                // type 1 is not handled and yields null.
                share = TextImgShareQQ(title, url)
                share.setImageUrl(imgPath)
                share.descritp = description
            }
            else -> {}
        }
        return share
    }

    private fun builderFacebookShareBean(
        context: Context,
        title: String,
        description: String,
        image: String,
        url: String,
        channel: Int,
        type: Int
    ): BaseShare? {
        var share: BaseShare? = null
        // Conversion and saving happen for every type, although only type 2 uses the file.
        val bitmap = FileUtils.base64ToBitmap(image)
        var imgFile: File? = null
        if (bitmap != null) {
            imgFile = FileUtils.saveImageToFile(context, bitmap)
        }
        // 分享类型（1:分享文本, 2:分享图片, 3:分享链接）
        when (type) {
            2 -> { // 图片
                if (imgFile != null) {
                    share = ImageShareFb()
                    share.addBitUri(Uri.fromFile(imgFile))
                }
            }
            3 -> { // 链接
                // A link share carries only the url; the title and description are not set on it.
                share = LinkShareFb()
                share.url = url
            }
            else -> {}
        }

        return share
    }

    private fun builderTwitterShareBean(
        context: Context,
        description: String,
        image: String,
        url: String
    ): BaseShare? {
        val bitmap = FileUtils.base64ToBitmap(image)
        var imgFile: File? = null
        if (bitmap != null) {
            imgFile = FileUtils.saveImageToFile(context, bitmap)
        }
        // Twitter always yields a share whatever the type, using the description as its text; the
        // title is never passed in.
        val share = TextImageShareTw()
        share.text = description
        if (imgFile != null) {
            // 有图片用图片，没有不用传
            share.imageUri = Uri.fromFile(imgFile)
        }
        // url is set even when empty, because doShare defaults a missing url to an empty string.
        share.url = url // 链接
        return share
    }


}
