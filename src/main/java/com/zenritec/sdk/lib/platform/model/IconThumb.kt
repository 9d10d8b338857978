/*
 * An app's icon thumbnail as the app-info API sends it (size and URL), parcelled with AppInfo.
 */
package com.zenritec.sdk.lib.platform.model

import android.os.Parcel
import android.os.Parcelable

class IconThumb() : Parcelable {
    var width: Int = 0
    var height: Int = 0
    var url: String? = null

    /**
     * Fields are read in the order writeToParcel writes them (width, height, url); changing one
     * order needs the same change in the other.
     */
    constructor(parcel: Parcel) : this() {
        width = parcel.readInt()
        height = parcel.readInt()
        url = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(width)
        parcel.writeInt(height)
        parcel.writeString(url)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Parcelable
     * unpacking looks up.
     */
    companion object CREATOR : Parcelable.Creator<IconThumb> {
        override fun createFromParcel(parcel: Parcel): IconThumb {
            return IconThumb(parcel)
        }

        /**
         * Slots start null and are filled by the caller.
         */
        override fun newArray(size: Int): Array<IconThumb?> {
            return arrayOfNulls(size)
        }
    }
}
