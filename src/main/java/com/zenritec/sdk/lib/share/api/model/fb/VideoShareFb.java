/*
 * Holds a Facebook video share as four independently settable fields: a content URI, a local video
 * URI and a cover given as a URI or a bitmap.
 */
package com.zenritec.sdk.lib.share.api.model.fb;

import android.graphics.Bitmap;
import android.net.Uri;

import com.zenritec.sdk.lib.share.api.model.BaseShare;

/**
 * Facebook 分享的视频对象
 */
public class VideoShareFb extends BaseShare {

    Uri contentUri;//视频分享地址
    Uri previewPhotoUri;//封面图
    Bitmap priviewPhotoBitmap;//封面图
    Uri localVideoUri;


    /**
     * Leaves every field null, so each value must be set before the object is used.
     */
    public VideoShareFb() {
    }

    /**
     * Sets only the local video, leaving the content URI and both cover fields null.
     */
    public VideoShareFb(Uri localVideoUri) {
        this.localVideoUri = localVideoUri;
    }

    public Uri getLocalVideoUri() {
        return localVideoUri;
    }

    public void setLocalVideoUri(Uri localVideoUri) {
        this.localVideoUri = localVideoUri;
    }

    public Uri getPreviewPhotoUri() {
        return previewPhotoUri;
    }

    public void setPreviewPhotoUri(Uri previewPhotoUri) {
        this.previewPhotoUri = previewPhotoUri;
    }

    /**
     * The bitmap cover is stored apart from previewPhotoUri, and nothing here chooses between the
     * two when both are set.
     */
    public Bitmap getPriviewPhotoBitmap() {
        return priviewPhotoBitmap;
    }

    public void setPriviewPhotoBitmap(Bitmap priviewPhotoBitmap) {
        this.priviewPhotoBitmap = priviewPhotoBitmap;
    }

    public Uri getContentUri() {
        return contentUri;
    }

    public void setContentUri(Uri contentUri) {
        this.contentUri = contentUri;
    }
}
