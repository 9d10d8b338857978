/*
 * Collects images for a Facebook share in two separate lists, one of bitmaps and one of URIs,
 * which callers fill before sharing.
 */
package com.zenritec.sdk.lib.share.api.model.fb;

import android.graphics.Bitmap;
import android.net.Uri;

import com.zenritec.sdk.lib.share.api.model.BaseShare;

import java.util.ArrayList;
import java.util.List;

/**
 * Facebook 分享图片对象
 */
public class ImageShareFb extends BaseShare {

    /**
     * Appends do not check for null or duplicates, and the getters return these same mutable lists
     * rather than copies.
     */
    List<Bitmap> mBitmapList = new ArrayList<>();
    List<Uri> mUris = new ArrayList<>();

    public void addBitmap(Bitmap bitmap) {
        mBitmapList.add(bitmap);
    }

    public void addBitUri(Uri uri) {
        mUris.add(uri);
    }

    public List<Bitmap> getBitmapList() {
        return mBitmapList;
    }

    public List<Uri> getUris() {
        return mUris;
    }
}
