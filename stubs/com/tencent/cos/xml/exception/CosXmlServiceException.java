/*
 * Stand-in for Tencent COS's server-side failure (the COS Android SDK is not served by Maven Central):
 * the object store answered with an HTTP error; statusCode is that status.
 */
package com.tencent.cos.xml.exception;

public class CosXmlServiceException extends Exception {

    public final int statusCode;

    public CosXmlServiceException(int statusCode, String message) {
        super(message);
        this.statusCode = statusCode;
    }
}
