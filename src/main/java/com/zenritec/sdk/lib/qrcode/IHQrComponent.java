/*
 * Entry point for QR code creation that rejects empty content at once and passes everything else
 * to a RealQrcodeApi wrapped by StatisticsProxyUtils. The instance comes from a holder class, so
 * it is created on the first getInstance call. The wrapped delegate is built on first use and
 * reused by every later request. The three-argument overload routes through the five-argument one
 * with no icon, so the empty check covers both.
 */
package com.zenritec.sdk.lib.qrcode;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.zenritec.sdk.lib.qrcode.callback.ZenriTecQrCreateCallback;
import com.zenritec.sdk.lib.qrcode.callback.PublicQrInterface;
import com.zenritec.sdk.lib.qrcode.modular.RealQrcodeApi;
import com.zenritec.sdk.lib.statistics.utils.StatisticsProxyUtils;

public class IHQrComponent implements PublicQrInterface {
    private PublicQrInterface mRealQrcodeApi;

    private IHQrComponent() {

    }

    private static class SingletonHolder {
        public static IHQrComponent instance = new IHQrComponent();
    }

    public static IHQrComponent getInstance() {
        return IHQrComponent.SingletonHolder.instance;
    }

    /**
     * Synchronized so that concurrent first calls build only one delegate. The wrapper returned by
     * statisticProxy, not the bare RealQrcodeApi, is what gets cached and called.
     */
    public synchronized PublicQrInterface getRealQrcodeApi() {
        if (mRealQrcodeApi == null) {
            RealQrcodeApi realQrcodeApi = new RealQrcodeApi();
            mRealQrcodeApi = StatisticsProxyUtils.Companion.statisticProxy(realQrcodeApi, "lib_core", "IHQrHelp");
        }
        return mRealQrcodeApi;
    }

    /**
     * 创建二维码
     *
     * @param qrcodeContent 二维码内容
     * @param width         二维码大小,不大于0时使用默认大小
     * @param bitmap        中间的图标,可以为null
     * @param iconWidth     中间图标的大小,可以为0
     * @param callback      二维码创建回调接口
     */
    @Override
    public void createQrCode(String qrcodeContent, int width, Bitmap bitmap, int iconWidth, ZenriTecQrCreateCallback callback) {
        // Empty or null content is answered synchronously with an empty path and a null bitmap,
        // and no generation starts.
        if (TextUtils.isEmpty(qrcodeContent)) {
            if (callback != null) {
                callback.onResult("", null);
            }
            return;
        }
        //二维码创建接口的实现类
        getRealQrcodeApi().createQrCode(qrcodeContent,width,bitmap,iconWidth,callback);
    }

    /**
     * 创建二维码
     *
     * @param qrcodeContent 二维码内容
     * @param width         二维码大小,不大于0时使用默认大小
     * @param callback      二维码创建回调接口
     */
    @Override
    public void createQrCode(String qrcodeContent, int width, ZenriTecQrCreateCallback callback) {
        createQrCode(qrcodeContent, width, null, 0, callback);
    }
}
