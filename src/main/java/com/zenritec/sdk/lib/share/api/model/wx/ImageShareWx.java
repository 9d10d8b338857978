/*
 * A WeChat image share: the image's bytes.
 */
package com.zenritec.sdk.lib.share.api.model.wx;

import com.zenritec.sdk.lib.share.api.model.BaseShare;

public class ImageShareWx extends BaseShare {
    /**
     * Field initializers run when the object is built, so this is "img" followed by the
     * construction time in ms, the same on every getTransaction call.
     */
    String transaction = buildTransaction("img");
    byte[] imageData;

    public ImageShareWx(byte[] imageData) {
        this.imageData = imageData;
    }

    public byte[] getImageData() {
        return imageData;
    }

    public String getTransaction() {
        return transaction;
    }
}
