/*
 * Holds the local image path for a QQ image share on top of the common BaseShare fields, set
 * through either the constructor or the setter.
 */
package com.zenritec.sdk.lib.share.api.model.qq;

import com.zenritec.sdk.lib.share.api.model.BaseShare;

/**
 * Title:    QQ分享图片
 *
 */
public class ImageShareQQ extends BaseShare {

    /**
     * 本地图片地址
     */
    String localImageUrl;

    public ImageShareQQ(String localImageUrl) {
        this.localImageUrl = localImageUrl;
    }

    public ImageShareQQ() {
    }

    public String getLocalImageUrl() {
        return localImageUrl;
    }

    public void setLocalImageUrl(String localImageUrl) {
        this.localImageUrl = localImageUrl;
    }
}
