/*
 * Carries a user's benefit response, which is the title images in English and Chinese, an optional
 * popup and the list of BenefitModel. It is the body type of the get and redeem benefit calls in
 * IBenefitApi.
 */
package com.zenritec.sdk.module.benefit.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * 用户权益信息
 *
 */
class BenefitUserModel() : Parcelable {
    @SerializedName("title_image_en")
    var titleImageEn: String? = null

    @SerializedName("title_image_cn")
    var titleImageCn: String? = null
    var popup: BenefitPopupModel? = null
    var benefit: List<BenefitModel>? = null

    /**
     * Mirrors the order of writeToParcel: benefit list, popup, Chinese title, English title. The
     * popup is read with BenefitPopupModel's class loader so the nested Parcelable class can be
     * found.
     */
    constructor(parcel: Parcel) : this() {
        benefit = parcel.createTypedArrayList(BenefitModel)
        popup = parcel.readParcelable(BenefitPopupModel::class.java.classLoader)
        titleImageCn = parcel.readString()
        titleImageEn = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedList(benefit)
        parcel.writeParcelable(popup, flags)
        parcel.writeString(titleImageCn)
        parcel.writeString(titleImageEn)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BenefitUserModel> {
        override fun createFromParcel(parcel: Parcel): BenefitUserModel {
            return BenefitUserModel(parcel)
        }

        override fun newArray(size: Int): Array<BenefitUserModel?> {
            return arrayOfNulls(size)
        }
    }
}
