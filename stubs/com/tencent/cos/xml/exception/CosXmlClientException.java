/*
 * Stand-in for Tencent COS's client-side failure (the COS Android SDK is not served by Maven Central):
 * the request could not be made or its answer not read; errorCode says which.
 */
package com.tencent.cos.xml.exception;

public class CosXmlClientException extends Exception {

    /** The request never got an answer (I/O, bad address). */
    public static final int IO_ERROR = 10004;

    public final int errorCode;

    public CosXmlClientException(int errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }
}
