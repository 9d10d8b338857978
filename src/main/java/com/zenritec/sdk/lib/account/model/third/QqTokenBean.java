/*
 * Serializable data holder for token-related strings, a return code and a creation time, with one
 * plain getter and setter per field and no validation or derived values.
 */
package com.zenritec.sdk.lib.account.model.third;

import java.io.Serializable;

/**
 * Every field is a String, int or long, so Java serialization of an instance needs nothing beyond
 * implementing Serializable.
 */
public class QqTokenBean implements Serializable {

    private String msg;
    private String pay_token;
    private String pf;
    /**
     * expires_in is kept as a String, so any arithmetic on it needs the caller to parse it first.
     */
    private String expires_in;
    private String openid;
    private String pfkey;
    /**
     * Defaults to 0 until setRet is called.
     */
    private int ret;
    private String access_token;
    /**
     * Defaults to 0; nothing in this class fills it, so the caller must set it.
     */
    private long createTime;//创建的时间

    /**
     * Starts as an empty string rather than null, unlike the other String fields, so getUnionid
     * returns empty until set.
     */
    private String unionid = "";

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public int getRet() {
        return ret;
    }

    public void setPay_token(String pay_token) {
        this.pay_token = pay_token;
    }

    public String getPay_token() {
        return pay_token;
    }

    public void setPf(String pf) {
        this.pf = pf;
    }

    public String getPf() {
        return pf;
    }

    public void setExpires_in(String expires_in) {
        this.expires_in = expires_in;
    }

    public String getExpires_in() {
        return expires_in;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getOpenid() {
        return openid;
    }

    public void setPfkey(String pfkey) {
        this.pfkey = pfkey;
    }

    public String getPfkey() {
        return pfkey;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getAccess_token() {
        return access_token;
    }
}
