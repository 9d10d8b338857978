/*
 * A Parcelable pair of integers, pvcversion and pvcstatus, written to and rebuilt from an Android
 * Parcel.
 */
package com.zenritec.sdk.module.privacy.model

import android.os.Parcel
import android.os.Parcelable

class UserPrivacyVersion() : Parcelable {
    var pvcversion = 0
    var pvcstatus = 0

    /**
     * Reads must follow the same order writeToParcel uses, pvcversion then pvcstatus; changing one
     * order and not the other would swap the two values on the receiving side.
     */
    constructor(parcel: Parcel) : this() {
        pvcversion = parcel.readInt()
        pvcstatus = parcel.readInt()
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(pvcversion)
        parcel.writeInt(pvcstatus)
    }

    companion object CREATOR : Parcelable.Creator<UserPrivacyVersion> {
        override fun createFromParcel(parcel: Parcel): UserPrivacyVersion {
            return UserPrivacyVersion(parcel)
        }

        override fun newArray(size: Int): Array<UserPrivacyVersion?> {
            return arrayOfNulls(size)
        }
    }


}
