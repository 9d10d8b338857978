/*
 * Parcelable holder for a long lookupTime and a String ip, so it can travel inside an Intent or
 * Bundle. writeToParcel writes the long and then the string, and the Parcel constructor reads them
 * back in that same order. If the two orders differ, fields are read out of step. CREATOR rebuilds
 * instances through that constructor.
 */
package com.zenritec.sdk.lib.utils.net;

import android.os.Parcel;
import android.os.Parcelable;

public class IHNSLookup implements Parcelable {
    /** 域名解析时长 */
    long lookupTime;
    /** IP */
    String ip;

    public static final Creator<IHNSLookup> CREATOR = new
            Creator<IHNSLookup>() {
                public IHNSLookup createFromParcel(Parcel source) {
                    return new IHNSLookup(source);
                }

                public IHNSLookup[] newArray(int size) {
                    return new IHNSLookup[size];
                }
            };

    public IHNSLookup() {
    }

    /**
     * lookupTime is taken as an int and widened to long, so durations beyond the int range need
     * setLookupTime.
     */
    public IHNSLookup(int lookupTime, String ip) {
        this.lookupTime = lookupTime;
        this.ip = ip;
    }

    public long getLookupTime() {
        return lookupTime;
    }

    public void setLookupTime(long lookupTime) {
        this.lookupTime = lookupTime;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    @Override
    public int describeContents() {
        // 0 means no file descriptors are written into the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.lookupTime);
        dest.writeString(this.ip);
    }

    /**
     * Called only through CREATOR, reading fields in the order writeToParcel wrote them.
     */
    protected IHNSLookup(Parcel in) {
        this.lookupTime = in.readLong();
        this.ip = in.readString();
    }
}
