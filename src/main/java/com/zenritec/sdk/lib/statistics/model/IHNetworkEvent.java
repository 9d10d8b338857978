/*
 * Holds the details of one network request for logging: url, response message and code, api code,
 * and optionally the DNS lookup time and resolved ip. toString renders these as a JSON object
 * string and returns an empty string if building fails. Fields are package-visible and are also
 * reachable through plain getters and setters.
 */
package com.zenritec.sdk.lib.statistics.model;

import android.text.TextUtils;

import com.zenritec.sdk.lib.utils.L;

import org.json.JSONObject;

/**
 * 请求日志参数
 */

public class IHNetworkEvent {
    /**
     * Fixed event id string for this kind of record.
     */
    public static final String EVENTID = "1003000";
    // 请求的url
    String url;
    // 返回的信息
    String respMessage;
    // 接口编号
    String apiCode;
    // 返回的code
    String respCode;
    // 域名解析时间
    String lookupTime;
    // 解析到的ip地址
    String ip;

    public IHNetworkEvent() {
        // NO-OP
    }

    /**
     * Leaves lookupTime and ip null, so toString omits both keys.
     */
    public IHNetworkEvent(String url, String respMessage, String apiCode, String respCode) {
        this.url = url;
        this.respMessage = respMessage;
        this.apiCode = apiCode;
        this.respCode = respCode;
    }

    public IHNetworkEvent(String url, String respMessage, String apiCode, String respCode, String lookupTime,
                          String ip) {
        this.url = url;
        this.respMessage = respMessage;
        this.apiCode = apiCode;
        this.respCode = respCode;
        this.lookupTime = lookupTime;
        this.ip = ip;
    }


    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getRespMessage() {
        return respMessage;
    }

    public void setRespMessage(String respMessage) {
        this.respMessage = respMessage;
    }

    public String getApiCode() {
        return apiCode;
    }

    public void setApiCode(String apiCode) {
        this.apiCode = apiCode;
    }

    public String getRespCode() {
        return respCode;
    }

    public void setRespCode(String respCode) {
        this.respCode = respCode;
    }

    public String getLookupTime() {
        return lookupTime;
    }

    public void setLookupTime(String lookupTime) {
        this.lookupTime = lookupTime;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    /**
     * Overridden to give the JSON form instead of the default object string, so logging an
     * instance directly yields its fields.
     */
    @Override
    public String toString() {
        try {
            JSONObject object = new JSONObject();
            object.put("url", url);
            object.put("respMessage", respMessage);
            object.put("apiCode", apiCode);
            object.put("respCode", respCode);
            // lookupTime gates both keys: ip is written only when lookupTime is non-empty, and
            // even then a null ip is dropped by put.
            if (!TextUtils.isEmpty(lookupTime)) {
                object.put("lookupTime", lookupTime);
                object.put("ip", ip);
            }
            return object.toString();
        } catch (Exception e) {
            L.v(e.toString());
        }
        // Returns an empty string rather than null when the JSON cannot be built.
        return "";
    }
}
