/*
 * Holds one benefit record that Gson parses from snake_case JSON keys and that Android components
 * pass to each other as a Parcelable. writeToParcel writes the fields, and the Parcel constructor,
 * called through CREATOR, reads them back in the same order. A new field must go at the same
 * position in both methods. isValid combines the status and expiry fields with the server clock.
 */
package com.zenritec.sdk.module.recommend.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zenritec.sdk.lib.utils.TimeUtils

class RecommendBenefitModel() : Parcelable {
    @Expose
    var appid: String? = null

    @Expose
    @SerializedName("name_cn")
    var nameCn: String? = null

    @Expose
    @SerializedName("name_en")
    var nameEn: String? = null

    @Expose
    var type: Int = 0

    @Expose
    var url: String? = null

    @Expose
    @SerializedName("grant_ts")
    var grantTs: Int = 0

    @Expose
    @SerializedName("expire_ts")
    var expireTs = 0

    @Expose
    var status = 0

    @Expose
    @SerializedName("coupon_code")
    var couponCode: String? = null

    @Expose
    @SerializedName(value = "description")
    var description: String? = null

    @Expose
    @SerializedName("source_appid")
    var sourceAppid: String? = null

    /**
     * Stays -1 when the JSON has no bind_mobile, because Gson builds the object through the no-arg
     * constructor and leaves absent fields at their defaults.
     */
    @Expose
    @SerializedName("bind_mobile")
    var bindMobile: Int = -1

    @Expose
    @SerializedName("pop_description_cn")
    var popDescriptionCn: String? = null

    @Expose
    @SerializedName("pop_description_en")
    var popDescriptionEn: String? = null

    /**
     * Reads each field in exactly the order writeToParcel wrote it. A Parcel stores no field
     * names, so any change in order would put values into the wrong fields.
     */
    constructor(parcel: Parcel) : this() {
        appid = parcel.readString()
        nameCn = parcel.readString()
        nameEn = parcel.readString()
        type = parcel.readInt()
        url = parcel.readString()
        grantTs = parcel.readInt()
        expireTs = parcel.readInt()
        status = parcel.readInt()
        couponCode = parcel.readString()
        description = parcel.readString()
        sourceAppid = parcel.readString()
        bindMobile = parcel.readInt()
        popDescriptionCn = parcel.readString()
        popDescriptionEn = parcel.readString()
    }

    /**
     * True only when status is 0 and expireTs is still later than
     * TimeUtils.getCurrentServerTime(). For example, expireTs 1000 against a server time of 999 is
     * valid, but against 1000 it is not.
     */
    fun isValid() = status == 0 && expireTs > TimeUtils.getCurrentServerTime()

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(appid)
        parcel.writeString(nameCn)
        parcel.writeString(nameEn)
        parcel.writeInt(type)
        parcel.writeString(url)
        parcel.writeInt(grantTs)
        parcel.writeInt(expireTs)
        parcel.writeInt(status)
        parcel.writeString(couponCode)
        parcel.writeString(description)
        parcel.writeString(sourceAppid)
        parcel.writeInt(bindMobile)
        parcel.writeString(popDescriptionCn)
        parcel.writeString(popDescriptionEn)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RecommendBenefitModel> {
        override fun createFromParcel(parcel: Parcel): RecommendBenefitModel {
            return RecommendBenefitModel(parcel)
        }

        override fun newArray(size: Int): Array<RecommendBenefitModel?> {
            return arrayOfNulls(size)
        }
    }
}
