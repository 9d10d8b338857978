/*
 * Holds one app's id, Chinese and English names, icon, Android channels, scheme and URL, and
 * passes it between components as a Parcelable. The Parcel constructor must read fields in exactly
 * the order writeToParcel writes them, so any new field has to be added at the same position in
 * both.
 */
package com.zenritec.sdk.lib.platform.model

import android.os.Parcel
import android.os.Parcelable

class AppInfo() : Parcelable {
    var appid: String? = null
    var name_cn: String? = null
    var name_en: String? = null
    var icon_thumb: IconThumb? = null
    var android_channel: List<String>? = null
    var app_scheme: String? = null
    var app_url: String? = null

    constructor(parcel: Parcel) : this() {
        appid = parcel.readString()
        name_cn = parcel.readString()
        name_en = parcel.readString()
        // The IconThumb class loader lets the nested Parcelable be rebuilt, and a null icon
        // written by writeParcelable reads back as null.
        icon_thumb = parcel.readParcelable(IconThumb::class.java.classLoader)
        // A null channel list written by writeStringList comes back as null rather than empty.
        android_channel = parcel.createStringArrayList()
        app_scheme = parcel.readString()
        app_url = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(appid)
        parcel.writeString(name_cn)
        parcel.writeString(name_en)
        parcel.writeParcelable(icon_thumb, flags)
        parcel.writeStringList(android_channel)
        parcel.writeString(app_scheme)
        parcel.writeString(app_url)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AppInfo> {
        override fun createFromParcel(parcel: Parcel): AppInfo {
            return AppInfo(parcel)
        }

        override fun newArray(size: Int): Array<AppInfo?> {
            return arrayOfNulls(size)
        }
    }
}
