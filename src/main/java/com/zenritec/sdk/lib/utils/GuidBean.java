/*
 * The device GUID as CacheUtils stores it in its cache file.
 */
package com.zenritec.sdk.lib.utils;

import java.io.Serializable;

public class GuidBean implements Serializable {
    private final String guid;

    public GuidBean(String guid) {
        this.guid = guid;
    }

    public String getGuid() {
        return guid;
    }
}
