/*
 * A Twitter share: text, an image file's Uri and a link.
 */
package com.zenritec.sdk.lib.share.api.model.tw;

import android.net.Uri;

import com.zenritec.sdk.lib.share.api.model.BaseShare;

/**
 * No constructor takes values, so text, image Uri and link each stay null until their setter runs;
 * title, description and scene come from BaseShare.
 */
public class TextImageShareTw extends BaseShare {
    String text;
    Uri imageUri;
    String url;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Uri getImageUri() {
        return imageUri;
    }

    public void setImageUri(Uri imageUri) {
        this.imageUri = imageUri;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
