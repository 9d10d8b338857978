/*
 * Carries one server timestamp between Android components as a Parcelable, writing and reading its
 * single long in the same slot.
 */
package com.zenritec.sdk.lib.account.model

import android.os.Parcel
import android.os.Parcelable

class ServerTime : Parcelable {
    /**
     * Stays zero until it is assigned or read from a parcel.
     */
    var currenttime: Long = 0

    constructor() {}

    constructor(parcel: Parcel) {
        currenttime = parcel.readLong()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(currenttime)
    }

    companion object CREATOR : Parcelable.Creator<ServerTime> {
        override fun createFromParcel(source: Parcel): ServerTime {
            return ServerTime(source)
        }

        override fun newArray(size: Int): Array<ServerTime?> {
            return arrayOfNulls(size)
        }
    }
}
