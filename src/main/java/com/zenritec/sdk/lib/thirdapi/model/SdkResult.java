/*
 * Wraps a call outcome as a success flag together with a FailMessage and a ResultMessage, either
 * of which may be null. It is Parcelable, so the whole result can be written to a Parcel and
 * rebuilt.
 */
package com.zenritec.sdk.lib.thirdapi.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenritec.sdk.lib.model.FailMessage;

public class SdkResult implements Parcelable {
    boolean success=false;
    FailMessage failMessage = null;
    ResultMessage resultMessage = null;

    public SdkResult() {
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public FailMessage getFailMessage() {
        return failMessage;
    }

    public void setFailMessage(FailMessage failMessage) {
        this.failMessage = failMessage;
    }

    public ResultMessage getResultMessage() {
        return resultMessage;
    }

    public void setResultMessage(ResultMessage resultMessage) {
        this.resultMessage = resultMessage;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boolean is written as one byte, 1 for true and 0 for false; reading treats any
        // nonzero byte as true.
        dest.writeByte(this.success ? (byte) 1 : (byte) 0);
        // writeParcelable accepts null, so a missing failMessage or resultMessage comes back as
        // null on read.
        dest.writeParcelable(this.failMessage, flags);
        dest.writeParcelable(this.resultMessage, flags);
    }

    protected SdkResult(Parcel in) {
        this.success = in.readByte() != 0;
        // Each nested object is read with its own class's loader, in the order it was written:
        // failMessage before resultMessage.
        this.failMessage = in.readParcelable(FailMessage.class.getClassLoader());
        this.resultMessage = in.readParcelable(ResultMessage.class.getClassLoader());
    }

    public static final Parcelable.Creator<SdkResult> CREATOR = new Parcelable.Creator<SdkResult>() {
        @Override
        public SdkResult createFromParcel(Parcel source) {
            return new SdkResult(source);
        }

        @Override
        public SdkResult[] newArray(int size) {
            return new SdkResult[size];
        }
    };
}
