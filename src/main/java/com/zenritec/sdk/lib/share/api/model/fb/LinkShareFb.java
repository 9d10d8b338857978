/*
 * A Facebook link share: the link's URL.
 */
package com.zenritec.sdk.lib.share.api.model.fb;

import com.zenritec.sdk.lib.share.api.model.BaseShare;

public class LinkShareFb extends BaseShare {
    String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
