/*
 * The pay server's pay_prepare answer for the wxqr channel: code, message and the QR's code_url with its expiry.
 */
package com.zenritec.sdk.lib.pay.model;

public class PrepareOrderQr {
    private int code;
    private String message;
    private Result result;

    public boolean isSuccess() {
        return code == 0;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Result getResult() {
        return result;
    }

    public static class Result {
        private String code_url;
        private int expires_ts;

        public String getCode_url() {
            return code_url;
        }

        public int getExpires_ts() {
            return expires_ts;
        }
    }
}
