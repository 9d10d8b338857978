/*
 * Carries what a payment reports back, including status code, time, amount, both order ids,
 * messages, raw info and delivery status, and is Parcelable so it can cross Android component
 * boundaries. Every text field is a String, including code and amount, so callers parse them
 * themselves.
 */
package com.zenritec.sdk.lib.pay.api.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PayResultMessage implements Parcelable {

    /**
     * 状态码
     */
    String code;

    /**
     * 系统时间
     */
    String time;

    /**
     * 回调的金额。
     */
    String amount;

    /**
     * 支付的orderId
     */
    String orderId;

    /**
     * 回调的信息。
     */
    String msg;

    /**
     * 上次的第三方的order
     */
    String lastThirdOrder;

    /**
     * 第三方的order。
     */
    String thirdOrder;

    /**
     * 原始的信息。
     */
    String originalInfo;

    /**
     * 描述
     */
    String errorDescription;

    /**
     * 发货状态。
     */
    int deliverStatus;




    public String getLastThirdOrder() {
        return lastThirdOrder;
    }

    public void setLastThirdOrder(String lastThirdOrder) {
        this.lastThirdOrder = lastThirdOrder;
    }

    public String getErrorDescription() {
        return errorDescription;
    }

    public void setErrorDescription(String errorDescription) {
        this.errorDescription = errorDescription;
    }

    /**
     * deliverStatus is an int and stays 0 until it is set.
     */
    public int getDeliverStatus() {
        return deliverStatus;
    }

    public void setDeliverStatus(int deliverStatus) {
        this.deliverStatus = deliverStatus;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getOriginalInfo() {
        return originalInfo;
    }

    public void setOriginalInfo(String originalInfo) {
        this.originalInfo = originalInfo;
    }

    public String getThirdOrder() {
        return thirdOrder;
    }

    public void setThirdOrder(String thirdOrder) {
        this.thirdOrder = thirdOrder;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in the order code, time, amount, orderId, msg, thirdOrder,
        // originalInfo, lastThirdOrder, errorDescription, deliverStatus.
        dest.writeString(this.code);
        dest.writeString(this.time);
        dest.writeString(this.amount);
        dest.writeString(this.orderId);
        dest.writeString(this.msg);
        dest.writeString(this.thirdOrder);
        dest.writeString(this.originalInfo);
        dest.writeString(this.lastThirdOrder);
        dest.writeString(this.errorDescription);
        dest.writeInt(this.deliverStatus);
    }

    public PayResultMessage() {
    }

    /**
     * Reads the same fields in the order they are written; a change to one list must be
     * mirrored in the other, or later fields receive shifted values.
     */
    protected PayResultMessage(Parcel in) {
        this.code = in.readString();
        this.time = in.readString();
        this.amount = in.readString();
        this.orderId = in.readString();
        this.msg = in.readString();
        this.thirdOrder = in.readString();
        this.originalInfo = in.readString();
        this.lastThirdOrder = in.readString();
        this.errorDescription = in.readString();
        this.deliverStatus = in.readInt();
    }

    /**
     * Parcel readers use this to rebuild instances through the protected Parcel constructor;
     * newArray only allocates an empty array of the given size.
     */
    public static final Parcelable.Creator<PayResultMessage> CREATOR = new Parcelable.Creator<PayResultMessage>() {
        @Override
        public PayResultMessage createFromParcel(Parcel source) {
            return new PayResultMessage(source);
        }

        @Override
        public PayResultMessage[] newArray(int size) {
            return new PayResultMessage[size];
        }
    };



}
