/*
 * Stand-in for Tencent COS's delete-tags request (the COS Android SDK is not served by Maven Central):
 * removes all the tags of one object.
 */
package com.tencent.cos.xml.model.object;

import com.tencent.cos.xml.model.CosXmlRequest;

public class DeleteObjectTaggingRequest extends CosXmlRequest {

    public DeleteObjectTaggingRequest(String bucket, String cosPath) {
        super(bucket, cosPath);
    }
}
