/*
 * Gson base of the server answers that carry their own code and message ({"code", "message", ...}):
 * code 0 is success.
 */
package com.zenritec.sdk.lib.account.model;

public class BaseResult {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return code == 0;
    }
}
