/*
 * Stand-in for Tencent COS's service settings (the COS Android SDK is not served by Maven Central): the
 * bucket region and http or https. Objects are reached under the stand-in server named by the setting
 * "zenritec.server", at <setting>/cos-objects/<region>/<bucket>/<key>; no vendor host is contacted.
 */
package com.tencent.cos.xml;

public class CosXmlServiceConfig {

    public final String region;
    public final boolean https;

    private CosXmlServiceConfig(Builder builder) {
        region = builder.region;
        https = builder.https;
    }

    /** The URL of an object of a bucket in this region. */
    public String objectUrl(String bucket, String cosPath) {
        return System.getProperty("zenritec.server") + "/cos-objects/" + region + "/" + bucket + "/" + cosPath;
    }

    public static class Builder {
        private String region;
        private boolean https;

        public Builder setRegion(String region) {
            this.region = region;
            return this;
        }

        public Builder isHttps(boolean https) {
            this.https = https;
            return this;
        }

        public CosXmlServiceConfig builder() {
            return new CosXmlServiceConfig(this);
        }
    }
}
