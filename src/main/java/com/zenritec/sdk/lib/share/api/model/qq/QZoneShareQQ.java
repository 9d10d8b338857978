/*
 * Carries a QZone share: the title inherited from BaseShare, a jump URL and a list of image
 * addresses that starts empty and grows by one entry per addImage call.
 */
package com.zenritec.sdk.lib.share.api.model.qq;

import com.zenritec.sdk.lib.share.api.model.BaseShare;

import java.util.ArrayList;

/**
 * Title:    QQ分享空间
 *
 */

public class QZoneShareQQ extends BaseShare {
    /**
     * 跳转url
     */
    String targetUrl;
    /**
     * 分享的图片集合
     */
    ArrayList<String> imgArrs = new ArrayList<>();

    public QZoneShareQQ(String title, String targetUrl) {
        this.title = title;
        this.targetUrl = targetUrl;
    }

    public QZoneShareQQ() {
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    /**
     * Returns the live list itself, so changes made by the caller are seen by this model.
     */
    public ArrayList<String> getImgArrs() {
        return imgArrs;
    }

    /**
     * Entries are appended as given, with no check for null or duplicates.
     */
    public void addImage(String  url) {
        this.imgArrs.add(url);
    }
}
