/*
 * Describes a failed SDK call: an error code and message, plus the raw result, the URL and the
 * source of the exception where the failure came from a request. Parcelable; result is not parcelled.
 */
package com.zenritec.sdk.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An error code and message, plus optional request details. Only code, message, url and
 * exceptionSource cross a Parcel, so result is null on a FailMessage rebuilt from a Parcel.
 */
public class FailMessage implements Parcelable {
    private int code;
    private String message;
    private Object result;
    private String url;
    private String exceptionSource;

    /**
     * Leaves code 0 and every String field null until the setters fill them.
     */
    public FailMessage() {
    }

    public FailMessage(int code, String message) {
        this.code = code;
        this.message = message;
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

    public Object getResult() {
        return result;
    }

    public void setResult(Object result) {
        this.result = result;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getExceptionSource() {
        return exceptionSource;
    }

    public void setExceptionSource(String exceptionSource) {
        this.exceptionSource = exceptionSource;
    }

    @Override
    public String toString() {
        // Unlike the Parcel form, this text includes result, using its own toString().
        return "FailMessage{code=" + code + ", message='" + message + "', url='" + url
                + "', exceptionSource='" + exceptionSource + "', result=" + result + "}";
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is code, message, url, exceptionSource. The Parcel constructor below
        // must read in exactly this order, or the strings land in the wrong fields.
        dest.writeInt(code);
        dest.writeString(message);
        dest.writeString(url);
        dest.writeString(exceptionSource);
    }

    /**
     * Mirrors writeToParcel field for field. result is not read, so it stays null.
     */
    protected FailMessage(Parcel in) {
        code = in.readInt();
        message = in.readString();
        url = in.readString();
        exceptionSource = in.readString();
    }

    /**
     * Parcelable needs this static CREATOR to rebuild instances from a Parcel. newArray only
     * allocates an array of nulls of the given size.
     */
    public static final Creator<FailMessage> CREATOR = new Creator<FailMessage>() {
        @Override
        public FailMessage createFromParcel(Parcel source) {
            return new FailMessage(source);
        }

        @Override
        public FailMessage[] newArray(int size) {
            return new FailMessage[size];
        }
    };
}
