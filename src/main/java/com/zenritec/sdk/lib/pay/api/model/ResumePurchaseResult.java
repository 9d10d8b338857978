/*
 * The result of restoring one purchase: the sku, a code and message, and the server's deliver status.
 */
package com.zenritec.sdk.lib.pay.api.model;

public class ResumePurchaseResult {
    private String skuId;
    private int code;
    private String message;
    private int deliverStatus;

    public String getSkuId() {
        return skuId;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getDeliverStatus() {
        return deliverStatus;
    }

    public void setDeliverStatus(int deliverStatus) {
        this.deliverStatus = deliverStatus;
    }
}
