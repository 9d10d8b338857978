/*
 * Wraps the list of IHBenefitEvents that IBenefitApi.getUserActivity returns, and carries it
 * through a Parcel as a typed list.
 */
package com.zenritec.sdk.module.benefit.model

import android.os.Parcel
import android.os.Parcelable

class ActivityModel() : Parcelable {
    var activity: List<IHBenefitEvents>? = null

    constructor(parcel: Parcel) : this() {
        // createTypedArrayList gives null when writeTypedList was handed a null list, so a null
        // activity stays null after parceling.
        activity = parcel.createTypedArrayList(IHBenefitEvents)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedList(activity)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ActivityModel> {
        override fun createFromParcel(parcel: Parcel): ActivityModel {
            return ActivityModel(parcel)
        }

        override fun newArray(size: Int): Array<ActivityModel?> {
            return arrayOfNulls(size)
        }
    }
}
