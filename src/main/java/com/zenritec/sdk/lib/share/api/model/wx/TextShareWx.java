/*
 * A WeChat text share.
 */
package com.zenritec.sdk.lib.share.api.model.wx;

import com.zenritec.sdk.lib.share.api.model.BaseShare;

public class TextShareWx extends BaseShare {
    /**
     * Set once at construction, "text" plus the time in ms, so getTransaction returns the same
     * value on every call.
     */
    String transaction = buildTransaction("text");
    String text;

    public TextShareWx(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public String getTransaction() {
        return transaction;
    }
}
