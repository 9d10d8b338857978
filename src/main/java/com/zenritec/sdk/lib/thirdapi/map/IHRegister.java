/*
 * Keeps a process-wide static table that maps a channel id to that channel's appID, appKey and
 * secret. register stores an entry, and each getter reads one field back, returning null when the
 * channel was never registered.
 */
package com.zenritec.sdk.lib.thirdapi.map;

import java.util.HashMap;

/**
 * 存放第三方信息（主要是appId、appKey）
 */
public class IHRegister {

    private static final HashMap<String, HashMap<String, String>> thirdRegisterMap = new HashMap<>();

    private static final String APP_ID = "appID";
    private static final String APP_KEY = "appKey";
    private static final String SECRET = "secret";

    /**
     * Builds a fresh inner map on every call, so registering a channel again replaces all three
     * values at once, including with nulls.
     */
    public static void register(String channelId, String appId, String appKey, String secret) {
        HashMap<String, String> appIdMap = new HashMap<>();
        appIdMap.put(APP_ID, appId);
        appIdMap.put(APP_KEY, appKey);
        appIdMap.put(SECRET, secret);

        thirdRegisterMap.put(channelId, appIdMap);
    }

    public static String getAppId(String channelId) {
        HashMap<String, String> appInfo = thirdRegisterMap.get(channelId);
        return appInfo == null ? null : appInfo.get(APP_ID);
    }

    public static String getAppKey(String channelId) {
        HashMap<String, String> appInfo = thirdRegisterMap.get(channelId);
        return appInfo == null ? null : appInfo.get(APP_KEY);
    }

    public static String getSecret(String channelId) {
        HashMap<String, String> appInfo = thirdRegisterMap.get(channelId);
        return appInfo == null ? null : appInfo.get(SECRET);
    }
}
