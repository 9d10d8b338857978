/*
 * Stand-in for Tencent COS's request base (the COS Android SDK is not served by Maven Central): the
 * object a request is about, by bucket and key.
 */
package com.tencent.cos.xml.model;

public class CosXmlRequest {

    public final String bucket;
    public final String cosPath;

    public CosXmlRequest(String bucket, String cosPath) {
        this.bucket = bucket;
        this.cosPath = cosPath;
    }
}
