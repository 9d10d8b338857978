/*
 * Carries one failed product's id, error code and message, and can pass between Android components
 * as a Parcelable. The three fields are public and also have getters and setters, so both access
 * paths change the same values.
 */
package com.zenritec.sdk.lib.pay.api.model;

import android.os.Parcel;
import android.os.Parcelable;

public class HwProductFailMsg implements Parcelable {
    /**
     * 失败的 产品 id
     */
    public String productNo;
    /**
     * 错误码。
     */
    public int code;
    /**
     * 失败描述。
     */
    public String msg;

    public String getProductNo() {
        return productNo;
    }

    public void setProductNo(String productNo) {
        this.productNo = productNo;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public HwProductFailMsg() {
    }

    public HwProductFailMsg(String productNo, int code, String msg) {
        this.productNo = productNo;
        this.code = code;
        this.msg = msg;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order productNo, code, msg must match the read order in the Parcel
        // constructor; a new field must go at the same position in both, or every later value is
        // read into the wrong field.
        dest.writeString(this.productNo);
        dest.writeInt(this.code);
        dest.writeString(this.msg);
    }

    protected HwProductFailMsg(Parcel in) {
        this.productNo = in.readString();
        this.code = in.readInt();
        this.msg = in.readString();
    }

    /**
     * Lets Parcel readers rebuild instances through the Parcel constructor; newArray only
     * allocates an empty array of the given size.
     */
    public static final Parcelable.Creator<HwProductFailMsg> CREATOR = new Parcelable.Creator<HwProductFailMsg>() {
        @Override
        public HwProductFailMsg createFromParcel(Parcel source) {
            return new HwProductFailMsg(source);
        }

        @Override
        public HwProductFailMsg[] newArray(int size) {
            return new HwProductFailMsg[size];
        }
    };
}
