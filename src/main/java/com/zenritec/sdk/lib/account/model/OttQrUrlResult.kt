/*
 * Pairs a url with a seq string, both empty by default, as a Parcelable.
 */
package com.zenritec.sdk.lib.account.model

import android.os.Parcel
import android.os.Parcelable

class OttQrUrlResult() : Parcelable {

  /**
   * url
   */
    var url: String? = ""

  /**
   * ott序列号seq
   */
    var seq: String? = ""

    /**
     * Reads url and then seq in the order writeToParcel uses. A null written for either field
     * reads back as null, not as the empty default.
     */
    constructor(parcel: Parcel) : this() {
        url = parcel.readString()
        seq = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(url)
        parcel.writeString(seq)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<OttQrUrlResult> {
        override fun createFromParcel(parcel: Parcel): OttQrUrlResult {
            return OttQrUrlResult(parcel)
        }

        override fun newArray(size: Int): Array<OttQrUrlResult?> {
            return arrayOfNulls(size)
        }
    }

}
