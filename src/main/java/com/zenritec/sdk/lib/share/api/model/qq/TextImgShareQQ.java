/*
 * A QQ text-and-image share: title, jump URL and the image's address.
 */
package com.zenritec.sdk.lib.share.api.model.qq;

import com.zenritec.sdk.lib.share.api.model.BaseShare;

/**
 * Title and target URL are fixed when the share is built; the image address, description and scene
 * are set afterwards through setters.
 */
public class TextImgShareQQ extends BaseShare {
    String targetUrl;
    String imageUrl;

    public TextImgShareQQ(String title, String targetUrl) {
        this.title = title;
        this.targetUrl = targetUrl;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
