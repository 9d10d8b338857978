/*
 * A delivered push message: channel data, message id, title, body and the scheme it opens.
 */
package com.zenritec.sdk.lib.thirdapi.push.bean;

/**
 * Every field is final and set only by the constructor, so a message passed to
 * IHThirdPushCallback.onReceiveMessage cannot be changed by its receivers.
 */
public class IHPushMessage {
    private final String data;
    private final String messageId;
    private final String title;
    private final String body;
    private final String scheme;

    /**
     * Stores the values as given, with no null checks, so any getter returns null when the channel
     * supplied nothing for it.
     */
    public IHPushMessage(String data, String messageId, String title, String body, String scheme) {
        this.data = data;
        this.messageId = messageId;
        this.title = title;
        this.body = body;
        this.scheme = scheme;
    }

    public String getData() {
        return data;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public String getScheme() {
        return scheme;
    }
}
