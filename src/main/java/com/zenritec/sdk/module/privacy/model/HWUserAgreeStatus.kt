/*
 * A Parcelable holder for a single integer status, so it can be written to and rebuilt from an
 * Android Parcel.
 */
package com.zenritec.sdk.module.privacy.model

import android.os.Parcel
import android.os.Parcelable

class HWUserAgreeStatus() : Parcelable {

    /**
     * Defaults to -1, unlike the other models here, which default to 0.
     */
    var status = -1

    /**
     * Rebuilds the object by reading the one int that writeToParcel wrote.
     */
    constructor(parcel: Parcel) : this() {
        status = parcel.readInt()
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(status)
    }

    companion object CREATOR : Parcelable.Creator<HWUserAgreeStatus> {
        override fun createFromParcel(parcel: Parcel): HWUserAgreeStatus {
            return HWUserAgreeStatus(parcel)
        }

        override fun newArray(size: Int): Array<HWUserAgreeStatus?> {
            return arrayOfNulls(size)
        }
    }


}
