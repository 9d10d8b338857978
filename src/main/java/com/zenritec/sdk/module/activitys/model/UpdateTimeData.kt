/*
 * Carries one nullable string across Android Parcels; the parcel constructor reads exactly what
 * writeToParcel writes, and the CREATOR companion rebuilds instances from a Parcel or allocates
 * null-filled arrays for the framework.
 */
package com.zenritec.sdk.module.activitys.model

import android.os.Parcel
import android.os.Parcelable

class UpdateTimeData() : Parcelable {

    var data: String? = null

    constructor(parcel: Parcel) : this() {
        data = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(data)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UpdateTimeData> {
        override fun createFromParcel(parcel: Parcel): UpdateTimeData {
            return UpdateTimeData(parcel)
        }

        override fun newArray(size: Int): Array<UpdateTimeData?> {
            return arrayOfNulls(size)
        }
    }
}
