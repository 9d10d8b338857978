/*
 * Describes one activity offered to a user: English and default hints, id, app id, condition,
 * name, and a nested CustomizedData that holds a status, start and end timestamps and a message.
 * Both classes are Parcelable. Each writes its fields in a fixed order that its Parcel constructor
 * reads back in the same order, and the outer class embeds CustomizedData through writeParcelable.
 */
package com.zenritec.sdk.module.benefit.model

import android.os.Parcel
import android.os.Parcelable

class IHBenefitEvents() : Parcelable {
    var hint_en: String? = null
    var hint: String? = null

    var id: String? = null
    var appid: String? = null
    var condition: String? = null
    var name: String? = null
    var customized_data: CustomizedData? = null

    constructor(parcel: Parcel) : this() {
        // Each string is read as written, so a string written as null comes back as null.
        hint_en = parcel.readString()
        hint = parcel.readString()
        id = parcel.readString()
        appid = parcel.readString()
        condition = parcel.readString()
        name = parcel.readString()
        // customized_data may have been null when written and then comes back as null.
        customized_data = parcel.readParcelable(CustomizedData::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(hint_en)
        parcel.writeString(hint)
        parcel.writeString(id)
        parcel.writeString(appid)
        parcel.writeString(condition)
        parcel.writeString(name)
        parcel.writeParcelable(customized_data, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<IHBenefitEvents> {
        override fun createFromParcel(parcel: Parcel): IHBenefitEvents {
            return IHBenefitEvents(parcel)
        }

        override fun newArray(size: Int): Array<IHBenefitEvents?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Holds the time window, status and message of an event. message starts as an empty string and
     * is declared non-null.
     */
    class CustomizedData() : Parcelable {
        var status = 0
        var start_ts: Long = 0
        var end_ts: Long = 0
        var message: String = ""


        /**
         * Reads message first, then status, start_ts and end_ts, which matches writeToParcel
         * rather than the declaration order.
         */
        constructor(parcel: Parcel) : this() {
            message = parcel.readString() ?: ""
            status = parcel.readInt()
            start_ts = parcel.readLong()
            end_ts = parcel.readLong()
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(message)
            parcel.writeInt(status)
            parcel.writeLong(start_ts)
            parcel.writeLong(end_ts)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<CustomizedData> {
            override fun createFromParcel(parcel: Parcel): CustomizedData {
                return CustomizedData(parcel)
            }

            override fun newArray(size: Int): Array<CustomizedData?> {
                return arrayOfNulls(size)
            }
        }
    }
}
