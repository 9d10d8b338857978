/*
 * Holds the sibling apps of the app family that IHPlatformComponent found, keyed by package name.
 */
package com.zenritec.sdk.lib.platform.modular;

import com.zenritec.sdk.lib.platform.model.SupportAppInfo;

import java.util.Map;

public class SupportAppInfoManager {

    private static final SupportAppInfoManager instance = new SupportAppInfoManager();

    public Map<String, SupportAppInfo> mSupportAppInfos;

    public static SupportAppInfoManager getInstance() {
        return instance;
    }
}
