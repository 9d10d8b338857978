/*
 * Holds the popup shown with a user's benefits: its link, its image, the image type, and start and
 * end frame numbers. Gson maps them by their @SerializedName keys.
 */
package com.zenritec.sdk.module.benefit.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * 弹窗描述
 *
 */
class BenefitPopupModel() : Parcelable {
    @SerializedName("popup_url")
    var popupUrl: String? = null

    @SerializedName("popup_img")
    var popupImg: String? = null

    @SerializedName("popup_img_type")
    var imageType = -1

    @SerializedName("start_frame")
    var frameStart = 0

    @SerializedName("end_frame")
    var frameEnd = 0

    /**
     * popupUrl, popupImg, imageType, frameStart and frameEnd pass through the Parcel, in that order.
     */
    constructor(parcel: Parcel) : this() {
        popupUrl = parcel.readString()
        popupImg = parcel.readString()
        imageType = parcel.readInt()
        frameStart = parcel.readInt()
        frameEnd = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(popupUrl)
        parcel.writeString(popupImg)
        parcel.writeInt(imageType)
        parcel.writeInt(frameStart)
        parcel.writeInt(frameEnd)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BenefitPopupModel> {
        override fun createFromParcel(parcel: Parcel): BenefitPopupModel {
            return BenefitPopupModel(parcel)
        }

        override fun newArray(size: Int): Array<BenefitPopupModel?> {
            return arrayOfNulls(size)
        }
    }
}
