/*
 * Describes one benefit granted to a user. Gson fills it from JSON, using the @SerializedName key
 * where one is set, and it moves between components as a Parcelable. isValid judges whether the
 * benefit can still be used by checking status and comparing expireTs against the server clock
 * from TimeUtils. Every field has @Expose, so each one is kept even by a Gson that serializes only
 * exposed fields.
 */
package com.zenritec.sdk.module.benefit.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zenritec.sdk.lib.utils.TimeUtils

/**
 * 权益model
 *
 * type 权益类型
 * url  权益的url
 * grant_ts 权益赋予的时间戳
 * expire_ts 权益过期时间戳
 */
class BenefitModel() : Parcelable {
    @Expose
    var appid: String? = null

    @Expose
    var type = 0

    @Expose
    var url: String? = null

    /**
     * grant_ts is an Int while expire_ts is a Long, and the parcel code keeps these widths with
     * writeInt and writeLong.
     */
    @Expose
    @SerializedName("grant_ts")
    var grantTs = 0

    @Expose
    @SerializedName("expire_ts")
    var expireTs: Long = 0

    @Expose
    var status = 0

    @Expose
    @SerializedName("name_en")
    var nameEn: String? = null

    @Expose
    @SerializedName("name_cn")
    var nameCn: String? = null

    @Expose
    @SerializedName("coupon_code")
    var couponCode: String? = null

    @Expose
    @SerializedName("description")
    var description: String? = null

    @Expose
    @SerializedName("source_appid")
    var sourceAppid: String? = null

    /**
     * -1 stays when the JSON has no bind_mobile key, because Gson builds the object through the
     * no-arg constructor and leaves the initial values of absent keys.
     */
    @Expose
    @SerializedName("bind_mobile")
    var bindMobile = -1

    /**
     * 弹窗弹出的文字描述
     */
    @Expose
    @SerializedName("pop_description_cn")
    var popDescriptionCn: String? = null

    @Expose
    @SerializedName("pop_description_en")
    var popDescriptionEn: String? = null

    /**
     * True only when status is 0 and expireTs is strictly later than
     * TimeUtils.getCurrentServerTime(). For example, with status 0 and expireTs 1000, a server
     * time of 999 gives true, while 1000 gives false. Any nonzero status gives false whatever the
     * expiry.
     */
    fun isValid(): Boolean {
        val checkStatus = status == 0
        val checkExpire = expireTs > TimeUtils.getCurrentServerTime()
        return checkStatus && checkExpire
    }

    /**
     * Reads in exactly the order writeToParcel writes, which is not the declaration order: appid,
     * then nameCn before nameEn, then type. A new field must go at the same position in both
     * methods, or every later read gets the wrong value.
     */
    constructor(parcel: Parcel) : this() {
        appid = parcel.readString()
        nameCn = parcel.readString()
        nameEn = parcel.readString()
        type = parcel.readInt()
        url = parcel.readString()
        grantTs = parcel.readInt()
        expireTs = parcel.readLong()
        status = parcel.readInt()
        couponCode = parcel.readString()
        description = parcel.readString()
        sourceAppid = parcel.readString()
        bindMobile = parcel.readInt()
        popDescriptionCn = parcel.readString()
        popDescriptionEn = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(appid)
        parcel.writeString(nameCn)
        parcel.writeString(nameEn)
        parcel.writeInt(type)
        parcel.writeString(url)
        parcel.writeInt(grantTs)
        parcel.writeLong(expireTs)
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

    companion object CREATOR : Parcelable.Creator<BenefitModel> {
        override fun createFromParcel(parcel: Parcel): BenefitModel {
            return BenefitModel(parcel)
        }

        override fun newArray(size: Int): Array<BenefitModel?> {
            return arrayOfNulls(size)
        }
    }
}
