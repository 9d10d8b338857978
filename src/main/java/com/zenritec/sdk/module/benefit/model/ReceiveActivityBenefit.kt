/*
 * Carries the bilingual message, start and end timestamps and status returned when a benefit is
 * received, and lets it pass between Android components as a Parcelable; the parcel constructor
 * reads the fields in exactly the order writeToParcel writes them.
 */
package com.zenritec.sdk.module.benefit.model

import android.os.Parcel
import android.os.Parcelable

/**
 * 领取权益成功的model
 */
class ReceiveActivityBenefit() : Parcelable {
    var message_cn: String = ""
    var message_en: String = ""
    var start_ts: Long = 0
    var end_ts: Long = 0
    var status: Int = 0

    constructor(parcel: Parcel) : this() {
        // Reads must follow the write order: message_cn, message_en, start_ts, end_ts, status. A
        // null string read back becomes an empty string.
        message_cn = parcel.readString() ?: ""
        message_en = parcel.readString() ?: ""
        start_ts = parcel.readLong()
        end_ts = parcel.readLong()
        status = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(message_cn)
        parcel.writeString(message_en)
        parcel.writeLong(start_ts)
        parcel.writeLong(end_ts)
        parcel.writeInt(status)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ReceiveActivityBenefit> {
        override fun createFromParcel(parcel: Parcel): ReceiveActivityBenefit {
            return ReceiveActivityBenefit(parcel)
        }

        override fun newArray(size: Int): Array<ReceiveActivityBenefit?> {
            return arrayOfNulls(size)
        }
    }
}
