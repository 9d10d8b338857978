/*
 * Holds an area code and region pair as nullable strings and parcels them in a fixed order.
 */
package com.zenritec.sdk.lib.platform.model

import android.os.Parcel
import android.os.Parcelable

class CheckRegion() : Parcelable {
    var areacode: String? = null
    var region: String? = null

    /**
     * Reads areacode and then region, the same order writeToParcel uses, because swapping either
     * side would put each value into the other field.
     */
    constructor(parcel: Parcel) : this() {
        areacode = parcel.readString()
        region = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(areacode)
        parcel.writeString(region)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CheckRegion> {
        override fun createFromParcel(parcel: Parcel): CheckRegion {
            return CheckRegion(parcel)
        }

        override fun newArray(size: Int): Array<CheckRegion?> {
            return arrayOfNulls(size)
        }
    }
}
