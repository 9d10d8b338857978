/*
 * Base of the share models: a title, a description, the target scene (WeChat: 0 friend, 1 moments) and the
 * transaction text WeChat requests carry (type + current time).
 */
package com.zenritec.sdk.lib.share.api.model;

public class BaseShare {
    protected String title;
    protected String descritp;
    protected int scene;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescritp() {
        return descritp;
    }

    public void setDescritp(String descritp) {
        this.descritp = descritp;
    }

    public int getScene() {
        return scene;
    }

    public void setScene(int scene) {
        this.scene = scene;
    }

    protected String buildTransaction(String type) {
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}
