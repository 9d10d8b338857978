/*
 * Holds an int type and a message string; instances come only from getInstance, with message final
 * but type still writable.
 */
package com.zenritec.sdk.lib.widget.manage.event;

public class MessageModel {

    public int type;
    public final String message;

    public static MessageModel getInstance(final int type, final String message) {
        return new MessageModel(type, message);
    }

    private MessageModel(final int type, final String message) {
        this.type = type;
        this.message = message;
    }
}
