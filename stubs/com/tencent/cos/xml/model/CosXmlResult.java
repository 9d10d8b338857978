/*
 * Stand-in for Tencent COS's result base (the COS Android SDK is not served by Maven Central): the HTTP
 * status, message and headers of the object store's answer, and the object's URL.
 */
package com.tencent.cos.xml.model;

import java.util.List;
import java.util.Map;

public class CosXmlResult {

    public int httpCode;
    public String httpMessage;
    public Map<String, List<String>> headers;
    public String accessUrl;
}
