/*
 * Describes a WeChat mini program share: the title and description from BaseShare, the mini
 * program's user name, its page path, a version type number and a thumbnail Bitmap. The
 * transaction string is made once per instance by BaseShare.buildTransaction and can be replaced
 * through setTransaction. One full constructor takes a ready Bitmap; the other loads the thumbnail
 * from a file path and falls back to the app icon.
 */
package com.zenritec.sdk.lib.share.api.model.wx;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.zenritec.sdk.lib.share.api.model.BaseShare;
import com.zenritec.sdk.lib.utils.IHAppUtils;

/**
 * 分享小程序
 */

public class MiniProgramShareWx extends BaseShare {
    /**
     * Computed during field initialisation, before any constructor body runs, so every
     * constructor, including the empty one, gets a value.
     */
    String transaction = buildTransaction("webpage");
    /*小程序的原始ID*/
    String userName;
    /*分享的小程序页面路径*/
    String path;
    /*小程序的版本类型*/
    int miniType;
    /**
     * 缩略图
     */
    Bitmap bitmap;

    public MiniProgramShareWx() {
    }

    /**
     * @param title     标题
     * @param descritp  描述
     * @param userName  小程序的原始ID
     * @param path      分享的小程序页面路径
     * @param miniType  小程序的版本类型
     * @param thumbUrl  缩略图
     */
    public MiniProgramShareWx(String title, String descritp, String userName, String path, int miniType,  Bitmap thumbUrl) {
        this.title = title;
        this.descritp = descritp;
        this.userName = userName;
        this.path = path;
        // The bitmap is stored as given, even when it is null; no fallback applies here, unlike
        // the path-based constructor.
        this.bitmap = thumbUrl;
        this.miniType = miniType;
    }

    public MiniProgramShareWx(String title, String descritp, String userName, String path, int miniType,
            String thumbUrl) {
        this.title = title;
        this.descritp = descritp;
        this.userName = userName;
        this.path = path;
        this.miniType = miniType;
        // A null or empty path skips decoding; BitmapFactory.decodeFile returns null when the file
        // is missing or cannot be decoded.
        if(!TextUtils.isEmpty(thumbUrl)){
            bitmap= BitmapFactory.decodeFile(thumbUrl);
        }
        // In both cases a null bitmap is replaced by IHAppUtils.getAppIcon(), so a path to a
        // missing file still leaves the app icon as the thumbnail.
        if(bitmap==null){
            bitmap= IHAppUtils.getAppIcon();
        }
    }

    public int getMiniType() {
        return miniType;
    }

    public void setMiniType(int miniType) {
        this.miniType = miniType;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getTransaction() {
        return transaction;
    }

    public void setTransaction(String transaction) {
        this.transaction = transaction;
    }
}
