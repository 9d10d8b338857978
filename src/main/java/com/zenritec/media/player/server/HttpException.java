/*
 * Carries an HTTP status code with its message. The constructors without a code use 500, and
 * HttpResponse puts the code in the status line.
 */
package com.zenritec.media.player.server;

class HttpException extends Exception {

    private final int mCode;

    public HttpException() {
        this(500, "Internal Server Error");
    }

    public HttpException(String text) {
        this(500, text);
    }

    public HttpException(int code, String text) {
        super(text);
        mCode = code;
    }

    public int getCode() {
        return mCode;
    }

}
