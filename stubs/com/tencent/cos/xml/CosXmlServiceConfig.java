/*
 * Stand-in for Tencent COS's service settings (the COS Android SDK is not served by Maven Central): the
 * bucket region and http or https. An object's URL is path-style on the region's COS host, rewritten by
 * the setting "zenritec.server" (ZenriTecServerSetting), which points it at the stand-in server.
 */
package com.tencent.cos.xml;

import com.zenritec.sdk.lib.network.core.ZenriTecServerSetting;

public class CosXmlServiceConfig {

    public final String region;
    public final boolean https;

    private CosXmlServiceConfig(Builder builder) {
        region = builder.region;
        https = builder.https;
    }

    /** The URL of an object of a bucket in this region. */
    public String objectUrl(String bucket, String cosPath) {
        return ZenriTecServerSetting.rewrite((https ? "https" : "http") + "://cos." + region + ".myqcloud.com/" + bucket + "/" + cosPath);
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
