/*
 * An app access token handed in by the app (setAccessToken): uid, tokens, region, expiry and creation
 * time, turned into the AccessTokenInfo the store keeps.
 */
package com.zenritec.sdk.lib.account.model.account;

import com.zenritec.sdk.lib.account.model.AccessTokenInfo;

/**
 * Every field is set once in the constructor, and expire is the only one that can change
 * afterwards.
 */
public class AccessTokenBean {
    private String uid;
    private String accessToken;
    private String refreshToken;
    private String region;
    private long expire;
    private long createTime;

    public AccessTokenBean(String uid, String accessToken, String refreshToken, String region, long expire, long createTime) {
        this.uid = uid;
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
        this.region = region;
        this.expire = expire;
        this.createTime = createTime;
    }

    public String getUid() {
        return uid;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getExpire() {
        return expire;
    }

    /**
     * A new expire is picked up only by the next toAccessTokenInfo call. An AccessTokenInfo built
     * earlier keeps the old value.
     */
    public void setExpire(long expire) {
        this.expire = expire;
    }

    /**
     * Each call builds a fresh AccessTokenInfo and copies all six fields into it, so the bean and
     * the info share only the String references.
     */
    public AccessTokenInfo toAccessTokenInfo() {
        AccessTokenInfo info = new AccessTokenInfo();
        info.setUid(uid);
        info.setAccessToken(accessToken);
        info.setRefreshToken(refreshToken);
        info.setRegion(region);
        info.setExpire(expire);
        info.setCreateTime(createTime);
        return info;
    }
}
