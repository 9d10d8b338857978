/*
 * Holds one nullable short-link string and carries it through an Android Parcel, writing and
 * reading it back through CREATOR.
 */
package com.zenritec.sdk.lib.account.model.ott

import android.os.Parcel
import android.os.Parcelable

class ShortUrl() : Parcelable {
    var tiny_url: String? = null

    /**
     * The read must mirror writeToParcel, which writes this single string and nothing else, so a
     * null written out comes back as null.
     */
    constructor(parcel: Parcel) : this() {
        tiny_url = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(tiny_url)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ShortUrl> {
        override fun createFromParcel(parcel: Parcel): ShortUrl {
            return ShortUrl(parcel)
        }

        override fun newArray(size: Int): Array<ShortUrl?> {
            return arrayOfNulls(size)
        }
    }

}
