/*
 * A Parcelable holder for one integer pvcversion value, written to and rebuilt from an Android
 * Parcel as a single int.
 */
package com.zenritec.sdk.module.privacy.model

import android.os.Parcel
import android.os.Parcelable

class PrivacyVersion() : Parcelable {
    /**
     * Stays 0 unless a caller sets it or it is read from a parcel.
     */
    var pvcversion = 0

    constructor(parcel: Parcel) : this() {
        pvcversion = parcel.readInt()
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(pvcversion)
    }

    companion object CREATOR : Parcelable.Creator<PrivacyVersion> {
        override fun createFromParcel(parcel: Parcel): PrivacyVersion {
            return PrivacyVersion(parcel)
        }

        override fun newArray(size: Int): Array<PrivacyVersion?> {
            return arrayOfNulls(size)
        }
    }


}
