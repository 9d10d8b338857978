/*
 * The device's group id as CacheUtils stores it in its cache file.
 */
package com.zenritec.sdk.lib.utils;

import java.io.Serializable;

public class GroupIdBean implements Serializable {
    private String groupId;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
}
