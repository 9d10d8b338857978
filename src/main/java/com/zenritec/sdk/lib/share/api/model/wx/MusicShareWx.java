/*
 * Holds the fields of a WeChat music share: the page URL and title, a thumbnail Bitmap, normal and
 * low-bandwidth music data links and a low-bandwidth image link, each exposed through plain
 * getters and setters.
 */
package com.zenritec.sdk.lib.share.api.model.wx;

import android.graphics.Bitmap;

import com.zenritec.sdk.lib.share.api.model.BaseShare;

/**
 * Title:   分享音乐
 *
 */

public class MusicShareWx extends BaseShare {
    /**
     * 唯一标致
     */
    String transaction = buildTransaction("music");
    /*音乐连接*/
    String url;
    /**
     * 缩略图
     */
    Bitmap bitmap;

    /**
     * 歌曲数据链接
     */
    String musicDataUrl;
    /**
     * 低带宽歌曲数据链接
     */
    String musicLowBandDataUrl;

    /**
     * 歌曲低带宽图片链接
     */
    String lowBanUrl;

    public MusicShareWx() {
    }

    /**
     * Only url and title are set here; the bitmap and the data links stay null until their setters
     * run.
     */
    public MusicShareWx(String url, String title) {
        this.url = url;
        this.title = title;
    }

    /**
     * The value is fixed at construction by buildTransaction with the tag music, and this class
     * offers no setter to change it.
     */
    public String getTransaction() {
        return transaction;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String getLowBanUrl() {
        return lowBanUrl;
    }

    public void setLowBanUrl(String lowBanUrl) {
        this.lowBanUrl = lowBanUrl;
    }

    public String getMusicDataUrl() {
        return musicDataUrl;
    }

    public void setMusicDataUrl(String musicDataUrl) {
        this.musicDataUrl = musicDataUrl;
    }

    public String getMusicLowBandDataUrl() {
        return musicLowBandDataUrl;
    }

    public void setMusicLowBandDataUrl(String musicLowBandDataUrl) {
        this.musicLowBandDataUrl = musicLowBandDataUrl;
    }
}
