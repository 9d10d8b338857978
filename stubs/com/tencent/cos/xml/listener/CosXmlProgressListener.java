/*
 * Stand-in for Tencent COS's progress callback (the COS Android SDK is not served by Maven Central):
 * bytes sent so far against the total.
 */
package com.tencent.cos.xml.listener;

public interface CosXmlProgressListener {

    void onProgress(long complete, long target);
}
