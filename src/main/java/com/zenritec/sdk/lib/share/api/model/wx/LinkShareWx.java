/*
 * A WeChat link share: URL, title, description and a thumbnail Bitmap.
 */
package com.zenritec.sdk.lib.share.api.model.wx;

import android.graphics.Bitmap;

import com.zenritec.sdk.lib.share.api.model.BaseShare;

public class LinkShareWx extends BaseShare {
    /**
     * Fixed at construction as "webpage" plus the time in ms; two shares built in the same
     * millisecond get the same text.
     */
    String transaction = buildTransaction("webpage");
    String url;
    Bitmap bitmap;

    /**
     * The description goes into the inherited descritp field, which getDescritp returns.
     */
    public LinkShareWx(String url, String title, String description) {
        this.url = url;
        this.title = title;
        this.descritp = description;
    }

    public String getUrl() {
        return url;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * The thumbnail is optional and stays null unless set.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String getTransaction() {
        return transaction;
    }
}
