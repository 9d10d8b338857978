/*
 * Carries a nullable order status integer that can travel through a Parcel.
 */
package com.zenritec.sdk.lib.pay.model

import android.os.Parcel
import android.os.Parcelable

class QueryOrderStatus:Parcelable {
    var status:Int? = 0

    constructor()

    constructor(parcel: Parcel) : this() {
        // writeValue and readValue keep a null status null. A value that is not an Int reads back
        // as null through the safe cast.
        status = parcel.readValue(Int::class.java.classLoader) as? Int
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(status)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<QueryOrderStatus> {
        override fun createFromParcel(parcel: Parcel): QueryOrderStatus {
            return QueryOrderStatus(parcel)
        }

        override fun newArray(size: Int): Array<QueryOrderStatus?> {
            return arrayOfNulls(size)
        }
    }
}
