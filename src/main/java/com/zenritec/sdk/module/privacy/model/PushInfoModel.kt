/*
 * A Parcelable wrapper around a single integer agree value, written to and read from a Parcel as
 * one int.
 */
package com.zenritec.sdk.module.privacy.model

import android.os.Parcel
import android.os.Parcelable

/**
 * 获取推送是否开启
 */
class PushInfoModel() : Parcelable {

    /**
     * Starts at 0 with the no-argument constructor; only a caller or a parcel changes it.
     */
    var agree = 0

    constructor(parcel: Parcel) : this() {
        agree = parcel.readInt()
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(agree)
    }

    companion object CREATOR : Parcelable.Creator<PushInfoModel> {
        override fun createFromParcel(parcel: Parcel): PushInfoModel {
            return PushInfoModel(parcel)
        }

        override fun newArray(size: Int): Array<PushInfoModel?> {
            return arrayOfNulls(size)
        }
    }


}
