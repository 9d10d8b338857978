/*
 * Wraps the list of AppInfo entries that Gson fills from the JSON field app_info, and parcels that
 * list as a typed list.
 */
package com.zenritec.sdk.lib.platform.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class AppInfoList() : Parcelable {
    /**
     * The JSON key differs from the property name, so without this mapping Gson would leave the
     * list null.
     */
    @SerializedName("app_info")
    var appInfoList: List<AppInfo>? = null

    constructor(parcel: Parcel) : this() {
        // Passing AppInfo's CREATOR rebuilds each element through AppInfo's Parcel constructor,
        // and a null list written by writeTypedList reads back as null.
        appInfoList = parcel.createTypedArrayList(AppInfo)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedList(appInfoList)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AppInfoList> {
        override fun createFromParcel(parcel: Parcel): AppInfoList {
            return AppInfoList(parcel)
        }

        override fun newArray(size: Int): Array<AppInfoList?> {
            return arrayOfNulls(size)
        }
    }
}
