/*
 * A WeChat OAuth token (Gson from the token answer), kept serialized in the account's third-token cache
 * with the time it was made.
 */
package com.zenritec.sdk.lib.thirdapi.model.wx;

import java.io.Serializable;

public class WxTokenBean implements Serializable {
    private String access_token;
    private String openid;
    private long createTime;

    public String getAccess_token() {
        return access_token;
    }

    public String getOpenid() {
        return openid;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
