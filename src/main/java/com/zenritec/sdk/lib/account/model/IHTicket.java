/*
 * Holds a ticket mapped to and from JSON by Gson, with each key named by @SerializedName.
 * getMobile falls back to decrypting safemobile when mobile is empty and keeps the decrypted value
 * in mobile for later calls.
 */
package com.zenritec.sdk.lib.account.model;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zenritec.sdk.lib.utils.AES256Cipher;
import com.zenritec.sdk.lib.utils.IHCipherUtils;
import com.zenritec.sdk.lib.utils.L;

public class IHTicket {

    public long getLoginTimeStamp() {
        return loginTimeStamp;
    }

    /**
     * The parameter is a boxed Long stored into a primitive field, so passing null throws
     * NullPointerException on unboxing.
     */
    public void setLoginTimeStamp(Long loginTimeStamp) {
        this.loginTimeStamp = loginTimeStamp;
    }

    @Expose
    @SerializedName("ticket")
    private String ticket;

    @Expose
    @SerializedName("expire")
    private int expire;


    @Expose
    @SerializedName("mobile")
    private String mobile;

    @Expose
    @SerializedName("safemobile")
    private String safemobile;

    @Expose
    @SerializedName("loginTimeStamp")
    private long loginTimeStamp;

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public String getTicket() {
        return this.ticket;
    }

    public String getMobile() {
        // Decryption only runs when mobile is empty and safemobile has content. Once it succeeds,
        // mobile is set, and later calls return it directly.
        if (TextUtils.isEmpty(mobile) && !TextUtils.isEmpty(safemobile)) {
            String key = IHCipherUtils.generParameterKey();
            try {
                // The key comes from IHCipherUtils.generParameterKey on every attempt. No key is
                // stored in this object.
                mobile = AES256Cipher.AES_DecodeWithBase64(safemobile, key);
            } catch (Exception e) {
                // On failure, mobile keeps its old empty value and the exception is only logged.
                // The next call tries to decrypt again.
                L.e(e.getMessage());
            }
        }
        return this.mobile;
    }

    public void setExpire(int expire) {
        this.expire = expire;
    }


    public int getExpire() {
        return this.expire;
    }
}
