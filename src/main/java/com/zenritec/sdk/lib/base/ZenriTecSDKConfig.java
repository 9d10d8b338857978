/*
 * Holds SDK settings that can only be created through the nested Builder, which collects values by
 * chained setters. build() refuses to make a config unless appId, appKey and publicKey are all
 * non-empty. Other values may stay unset: environment and channel stay null, bindHWAccountEnable
 * defaults to true, and the remaining flags default to false. ZenriTecSDK.init reads each getter and
 * copies the value into IHCoreConfig.
 */
package com.zenritec.sdk.lib.base;

import android.text.TextUtils;

import com.zenritec.sdk.lib.environment.NS_ENUM;
import com.zenritec.sdk.lib.utils.L;

public class ZenriTecSDKConfig {
    private String appId;
    private String appName;
    private String appKey;
    private String publicKey;
    private boolean isDebug;
    private NS_ENUM mEnum;
    private String channel;
    private boolean isLocalTimeStamp;
    private boolean deviceIdTest;
    /**
     * The constructor always overwrites this initializer with the Builder's value.
     */
    private boolean bindHWAccountEnable = true;
    private boolean isCloseImmersive;
    private boolean enableCoppa;

    /**
     * Private, so instances come only from Builder.build, after its emptiness check.
     */
    private ZenriTecSDKConfig(Builder builder) {
        appId = builder.appId;
        appName = builder.appName;
        appKey = builder.appKey;
        publicKey = builder.publicKey;
        isDebug = builder.isDebug;
        mEnum = builder.mEnum;
        channel = builder.channel;
        isLocalTimeStamp = builder.isLocalTimeStamp;
        deviceIdTest = builder.deviceIdTest;
        bindHWAccountEnable = builder.bindHWAccountEnable;
        isCloseImmersive = builder.isCloseImmersive;
        enableCoppa = builder.enableCoppa;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public boolean getDebug() {
        return isDebug;
    }

    /**
     * Returns null if setEnvironment was never called, and init then sets no Env.
     */
    public NS_ENUM getmEnum() {
        return mEnum;
    }

    /**
     * May be null, because build() does not check it.
     */
    public String getChannel() {
        return channel;
    }

    public boolean isLocalTimeStamp() {
        return isLocalTimeStamp;
    }

    public boolean isDeviceIdTest() {
        return deviceIdTest;
    }

    public boolean isBindHWAccountEnable() {
        return bindHWAccountEnable;
    }

    public boolean getCloseImmersive() {
        return isCloseImmersive;
    }

    public boolean isEnableCoppa() {
        return enableCoppa;
    }

    public static class Builder {

        private String appId;
        private String appKey;
        private String appName;
        private String publicKey;
        private NS_ENUM mEnum;
        private String channel;
        private boolean isDebug;
        private boolean isLocalTimeStamp = false;
        private boolean deviceIdTest = false;
        /**
         * Defaults to true, so binding stays on unless setBindHWAccountEnable(false) is called.
         */
        private boolean bindHWAccountEnable = true;
        private boolean isCloseImmersive;
        private boolean enableCoppa;

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder setPublicKey(String publicKey) {
            this.publicKey = publicKey;
            return this;
        }

        public Builder setEnvironment(NS_ENUM mEnum) {
            this.mEnum = mEnum;
            return this;
        }

        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        /**
         * Also sets the global L.isShowLog at once, before build or init runs, so the last call on
         * any Builder decides logging.
         */
        public Builder isDebug(boolean isDebug) {
            this.isDebug = isDebug;
            L.isShowLog = isDebug;
            return this;
        }

        public Builder isCloseImmersive(boolean isCloseImmersive) {
            this.isCloseImmersive = isCloseImmersive;
            return this;
        }

        public Builder setLocalTimeStamp(boolean isLocalTimeStamp) {
            this.isLocalTimeStamp = isLocalTimeStamp;
            return this;
        }


        /**
         * Stored as deviceIdTest and passed to IHCoreConfig.setDeviceIdTest by init.
         */
        public Builder setTestDevicesIdModel(boolean enable) {
            this.deviceIdTest = enable;
            return this;
        }

        /**
         * 设置是否需要绑定华为账号授权，默认 true
         */
        public Builder setBindHWAccountEnable(boolean enable) {
            this.bindHWAccountEnable = enable;
            return this;
        }


        public Builder setEnableCoppa(boolean enableCoppa) {
            this.enableCoppa = enableCoppa;
            return this;
        }


        public ZenriTecSDKConfig build() {
            // A null or empty appId, appKey or publicKey throws a RuntimeException. appName,
            // channel and environment are not checked.
            if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey) || TextUtils.isEmpty(publicKey)) {
                throw new RuntimeException("appId、appKey、publicKey cannot be empty, Please set the right values!!! ");
            }

            return new ZenriTecSDKConfig(this);
        }

    }


}
