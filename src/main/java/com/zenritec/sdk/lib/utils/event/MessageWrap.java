/*
 * Pairs an int type with a String message. The private constructor means instances come only from
 * getInstance. The message is final, but type can still be reassigned.
 */
package com.zenritec.sdk.lib.utils.event;

public class MessageWrap {
    public int type;

    public final String message;

    /**
     * 获取MessageWrap 实例
     * @param type 消息类型
     * @param message 消息内容
     * @return MessageWrap 实例
     */
    public static MessageWrap getInstance(int type, String message){
        return new MessageWrap(type, message);
    }

    private MessageWrap(int type, String message){
        this.type = type;
        this.message = message;
    }
}
