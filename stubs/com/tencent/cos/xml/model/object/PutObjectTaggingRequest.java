/*
 * Stand-in for Tencent COS's set-tags request (the COS Android SDK is not served by Maven Central): the
 * tags to put on one object, replacing those it had.
 */
package com.tencent.cos.xml.model.object;

import com.tencent.cos.xml.model.CosXmlRequest;

import java.util.LinkedHashMap;
import java.util.Map;

public class PutObjectTaggingRequest extends CosXmlRequest {

    public final Map<String, String> tags = new LinkedHashMap<>();

    public PutObjectTaggingRequest(String bucket, String cosPath) {
        super(bucket, cosPath);
    }

    public void addTag(String key, String value) {
        tags.put(key, value);
    }
}
