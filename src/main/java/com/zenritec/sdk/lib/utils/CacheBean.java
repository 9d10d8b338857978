/*
 * Serializable holder for a cached device id that starts as empty text, not null; CacheUtils reads
 * it back only under this exact class name.
 */
package com.zenritec.sdk.lib.utils;

import java.io.Serializable;

/**
 * 本地缓存的设备id保存的实体
 */
public class CacheBean implements Serializable {
    String devicesId;

    public CacheBean() {
        this.devicesId = "";
    }

    public CacheBean(String devicesId) {
        this.devicesId = devicesId;
    }

    public String getDevicesId() {
        return devicesId;
    }

    public void setDevicesId(String deviceId) {
        this.devicesId = deviceId;
    }
}
