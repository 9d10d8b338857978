/*
 * Models a login ticket: user id and ticket string, expiry, contact details, flags, and the
 * related access token and extra info. It is mapped from JSON and parcelled between components.
 * The parcel constructor's reads mirror writeToParcel's order one to one.
 */
package com.zenritec.sdk.lib.account.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class TicketInfo : Parcelable {
    /**
     * Must be assigned before writeToParcel runs, because reading an unset lateinit property
     * throws.
     */
    lateinit var userid: String
    lateinit var ticket: String

    var mobile: String? = ""
    var safemobile: String? = ""
    var email: String? = ""
    var safeemail: String? = ""
    var simLoginPhone: String? = ""

    var expire = 0
    var newuser = 0
    var pvcstatus = 0
    var pvcversion = 0
    var isSimLogin = false

    var actoken: AccessTokenInfo? = null

    /**
     * 票据对应的extra info信息
     */
    var extrainfo: TicketExtraInfo? = null
    var channelid = 0

    /**
     * passticket and pticketInfo are not written to the parcel, so a copy rebuilt by CREATOR has
     * them as null.
     */
    var passticket: IHTicket? = null

    @SerializedName("pt")
    var pticketInfo: PTicketInfo? = null

    constructor() {}

    constructor(parcel: Parcel) {
        userid = parcel.readString().toString()
        ticket = parcel.readString().toString()
        expire = parcel.readInt()
        mobile = parcel.readString()
        safemobile = parcel.readString()
        email = parcel.readString()
        safeemail = parcel.readString()
        newuser = parcel.readInt()
        pvcstatus = parcel.readInt()
        pvcversion = parcel.readInt()
        // The boolean travels as one byte, 1 for true and 0 for false, matching writeToParcel. Any
        // nonzero byte reads as true.
        isSimLogin = parcel.readByte() != 0.toByte()
        simLoginPhone = parcel.readString()
        // AccessTokenInfo and TicketExtraInfo are read with their own class loaders. extrainfo in
        // turn carries its own BoundInfo and ThirdInfo.
        actoken = parcel.readParcelable(
            AccessTokenInfo::class.java.classLoader
        )
        extrainfo = parcel.readParcelable(
            TicketExtraInfo::class.java.classLoader
        )
        channelid = parcel.readInt()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(userid)
        dest.writeString(ticket)
        dest.writeInt(expire)
        dest.writeString(mobile)
        dest.writeString(safemobile)
        dest.writeString(email)
        dest.writeString(safeemail)
        dest.writeInt(newuser)
        dest.writeInt(pvcstatus)
        dest.writeInt(pvcversion)
        dest.writeByte((if (isSimLogin) 1 else 0).toByte())
        dest.writeString(simLoginPhone)
        dest.writeParcelable(actoken, flags)
        dest.writeParcelable(extrainfo, flags)
        dest.writeInt(channelid)
    }

    companion object CREATOR : Parcelable.Creator<TicketInfo> {
        override fun createFromParcel(source: Parcel): TicketInfo {
            return TicketInfo(source)
        }

        override fun newArray(size: Int): Array<TicketInfo?> {
            return arrayOfNulls(size)
        }
    }
}
