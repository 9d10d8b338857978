/*
 * Describes extra account details attached to a login ticket: contact fields, masked contacts,
 * display ids, channel, bound accounts and third-party token info, with Gson names for JSON
 * mapping. BoundInfo and ThirdInfo are nested as Parcelables, so the whole structure travels in
 * one Parcel.
 */
package com.zenritec.sdk.lib.account.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class TicketExtraInfo : Parcelable {
    var mobile: String? = ""

    /**
     * Starts at -1 until Gson or a parcel supplies a value.
     */
    @SerializedName("has_passwd")
    var hasPassWd = -1

    @SerializedName("safemobile")
    var safeMobile: String? = ""

    var email: String? = ""

    @SerializedName("safeemail")
    var safeEmail: String? = ""

    @SerializedName("show_uid")
    var showUid: String? = ""

    @SerializedName("ott_show_uid")
    var ottShowUid: String? = ""

    @SerializedName("channelid")
    var channelId = 0

    @SerializedName("bound_info")
    var boundInfo: BoundInfo? = null

    @SerializedName("thirdinfo")
    var thirdInfo: ThirdInfo? = null

    @SerializedName("need_mobile")
    var needMobile = 0

    constructor() {}
    /**
     * Reads fields in exactly the order writeToParcel writes them, beginning with channelId rather
     * than in declaration order. Changing one side without the other shifts every later value.
     */
    constructor(parcel: Parcel) {
        channelId = parcel.readInt()
        mobile = parcel.readString()
        hasPassWd = parcel.readInt()
        safeMobile = parcel.readString()
        email = parcel.readString()
        safeEmail = parcel.readString()
        showUid = parcel.readString()
        ottShowUid = parcel.readString()
        // Passing the nested class's loader lets the platform find its CREATOR. A null written on
        // the other side is read back as null.
        boundInfo = parcel.readParcelable(
            BoundInfo::class.java.classLoader
        )
        thirdInfo = parcel.readParcelable(
            ThirdInfo::class.java.classLoader
        )
        needMobile = parcel.readInt()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(channelId)
        dest.writeString(mobile)
        dest.writeInt(hasPassWd)
        dest.writeString(safeMobile)
        dest.writeString(email)
        dest.writeString(safeEmail)
        dest.writeString(showUid)
        dest.writeString(ottShowUid)
        dest.writeParcelable(boundInfo, flags)
        dest.writeParcelable(thirdInfo, flags)
        dest.writeInt(needMobile)
    }

    companion object CREATOR : Parcelable.Creator<TicketExtraInfo> {
        override fun createFromParcel(source: Parcel): TicketExtraInfo {
            return TicketExtraInfo(source)
        }

        override fun newArray(size: Int): Array<TicketExtraInfo?> {
            return arrayOfNulls(size)
        }
    }
}
