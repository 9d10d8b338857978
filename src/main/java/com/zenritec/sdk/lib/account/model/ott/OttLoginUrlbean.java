/*
 * Holds a login URL together with a QR-code rendering of it. setUrl stores the URL, builds the
 * bitmap through QRCodeUtils, writes it as a JPEG into a subfolder of the cache directory and
 * records the file's absolute path. The getters expose all three values, and the setters replace
 * the bitmap or path without touching the URL.
 */
package com.zenritec.sdk.lib.account.model.ott;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.zenritec.sdk.lib.account.IHAccountComponent;
import com.zenritec.sdk.lib.qrcode.utils.QRCodeUtils;
import com.zenritec.sdk.lib.utils.L;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Ott登录url bean
 */
public class OttLoginUrlbean {
    /**
     * Resolved once, when the class is first loaded, so IHAccountComponent must already hold a
     * context by then.
     */
    public static final String OTT_IMAGE_FOLDDER =  IHAccountComponent.getInstance().getMContext().getCacheDir() + "/zenritec_qtt_image";
    private String loginUrl;
    /**
     * 二维码文件的地址
     */
    private String qrImageFilePath;
    /**
     * 二维码图片bitmap
     */
    private Bitmap qrBitmap;

    /**
     * Null or empty input is ignored and leaves all three fields as they were; each non-empty call
     * writes a new file rather than replacing an earlier one.
     */
    public void setUrl(String url){
        if(!TextUtils.isEmpty(url)){
            loginUrl = url;
            //优先转化成二维码
            qrBitmap = QRCodeUtils.createQRCode(url);
            //将二维码bitmap保存成缓存目录中的jpeg文件
            File iconFolder =  new File(OTT_IMAGE_FOLDDER);
            if(!iconFolder.exists()){
                // Only this one folder level is created; its parent is the context's cache
                // directory.
                iconFolder.mkdir();
            }
            // Naming by current milliseconds, e.g. 1700000000000.jpeg, separates calls; two calls
            // in the same millisecond reuse the name and the later write replaces the file.
            String fileName = System.currentTimeMillis() + ".jpeg";
            File f = new File(iconFolder , fileName);

            try {
                if(!f.exists()){
                    f.createNewFile();
                }
                try (FileOutputStream fileOutputStream = new FileOutputStream(f)) {
                    // Quality 100 is the top of the JPEG range; an exception thrown before the next
                    // line leaves qrImageFilePath as it was.
                    qrBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                    qrImageFilePath = f.getAbsolutePath();
                }
            }catch (Exception e){
                L.e(e.getMessage());
            }
        }
    }

    public String getQrImageFilePath() {
        return qrImageFilePath;
    }

    public void setQrImageFilePath(String qrImageFilePath) {
        this.qrImageFilePath = qrImageFilePath;
    }

    public Bitmap getQrBitmap() {
        return qrBitmap;
    }

    public void setQrBitmap(Bitmap qrBitmap) {
        this.qrBitmap = qrBitmap;
    }

    public String getLoginUrl() {
        return loginUrl;
    }
}
