/*
 * Holds a scan-to-pay order link that Gson fills from "pay_url" and "expires_ts", and that can
 * travel through a Parcel.
 */
package com.zenritec.sdk.lib.pay.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * <p>
 * @description  扫码获取下单连接
 * </p>
 **/
class QrPreparePayUrl() : Parcelable {
    @SerializedName("pay_url")
    var payUrl:String?=null
    @SerializedName("expires_ts")
    var expiresTs:Long = 0L;
    /**
     * payUrl and then expiresTs are read here, matching writeToParcel, so the two must stay in the same order.
     */
    constructor(parcel: Parcel) : this() {
        payUrl = parcel.readString()
        expiresTs = parcel.readLong()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(payUrl)
        parcel.writeLong(expiresTs)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<QrPreparePayUrl> {
        override fun createFromParcel(parcel: Parcel): QrPreparePayUrl {
            return QrPreparePayUrl(parcel)
        }

        override fun newArray(size: Int): Array<QrPreparePayUrl?> {
            return arrayOfNulls(size)
        }
    }
}
