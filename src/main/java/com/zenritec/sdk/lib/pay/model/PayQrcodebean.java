/*
 * Mutable holder for one QR-code payment: the QR image as a path and as a Bitmap, an expiry value,
 * and the product and order IDs. It has only getters, setters and toString, and no setter
 * validates its input.
 */
package com.zenritec.sdk.lib.pay.model;

import android.graphics.Bitmap;

public class PayQrcodebean {
    /**
     * Public, so callers can assign it directly as well as through setQrPath.
     */
    public String qrPath;

    /**
     * 支付Url中的二维码Bitmap
     */
    private Bitmap qrBitmap;

    /**
     * 过期时间
     */
    private int expiresTS;

    public String getQrPath() {
        return qrPath;
    }

    public void setQrPath(String qrPath) {
        this.qrPath = qrPath;
    }

    public Bitmap getQrBitmap() {
        return qrBitmap;
    }

    public void setQrBitmap(Bitmap qrBitmap) {
        this.qrBitmap = qrBitmap;
    }

    public int getExpiresTS() {
        return expiresTS;
    }

    public void setExpiresTS(int expiresTS) {
        this.expiresTS = expiresTS;
    }

    /**
     * 商品 ID
     */
    private String productId;

    /**
     * 订单 ID
     */
    private String orderId;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    /**
     * The Bitmap is printed through its own toString, an identity string rather than the image
     * data, so log lines stay short.
     */
    @Override
    public String toString() {
        return "PayQrcodebean{" +
                "qrPath='" + qrPath + '\'' +
                ", qrBitmap=" + qrBitmap +
                ", expiresTS=" + expiresTS +
                ", productId='" + productId + '\'' +
                ", orderId='" + orderId + '\'' +
                '}';
    }
}
