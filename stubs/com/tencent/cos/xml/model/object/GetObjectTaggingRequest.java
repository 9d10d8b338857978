/*
 * Stand-in for Tencent COS's get-tags request (the COS Android SDK is not served by Maven Central).
 */
package com.tencent.cos.xml.model.object;

import com.tencent.cos.xml.model.CosXmlRequest;

public class GetObjectTaggingRequest extends CosXmlRequest {

    public GetObjectTaggingRequest(String bucket, String cosPath) {
        super(bucket, cosPath);
    }
}
