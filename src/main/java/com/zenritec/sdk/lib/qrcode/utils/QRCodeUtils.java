/* QR code drawing for RealQrcodeApi and the pay screens, over QRCodeFactory (ZXing), and the md5 name
 * a drawn code is cached under. */
package com.zenritec.sdk.lib.qrcode.utils;

import android.graphics.Bitmap;

import com.zenritec.sdk.lib.qrcode.QRCodeFactory;
import com.zenritec.sdk.lib.utils.IHMD5Utils;

public class QRCodeUtils {

    public static Bitmap createQRCode(String content) {
        return QRCodeFactory.INSTANCE.createQRCode(content);
    }

    public static Bitmap createQRCode(String content, int size) {
        return QRCodeFactory.INSTANCE.createQRCode(content, size);
    }

    public static Bitmap createQRCodeWithLogo5(String content, int size, Bitmap logo, int logoSize) {
        return QRCodeFactory.createQRCodeWithLogo(content, size, logo, logoSize);
    }

    public static String createMd5Name(String text) {
        return IHMD5Utils.encode(text);
    }
}
