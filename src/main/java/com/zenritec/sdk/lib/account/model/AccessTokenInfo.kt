/*
 * Holds an access and refresh token pair with uid, region, lifetime and the client creation time.
 * Gson maps the token fields from the token endpoints, and Parcelable support lets the object pass
 * between Android components. createTime is stamped from TimeUtils when the object is constructed
 * and is then overwritten when the object is read from a Parcel.
 */
package com.zenritec.sdk.lib.account.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.zenritec.sdk.lib.utils.TimeUtils

/**
 * AccessTokenInfo 实体
 */
class AccessTokenInfo  () : Parcelable {

    var uid: String? = ""

    /**
     * accessToken and refreshToken are lateinit, so reading either one before Gson or the Parcel
     * constructor sets it throws UninitializedPropertyAccessException.
     */
    @SerializedName("access_token")
    lateinit var accessToken: String

    @SerializedName("refresh_token")
    lateinit var refreshToken: String

    var region: String? = ""

    /**
     * 有效期限
     */
    var expire: Long = 0

    /**
     * 保存客户端创建这个token的时间。
     */
    var createTime:Long = TimeUtils.getCurrentServerTime()

    /**
     * Fields are read in exactly the order writeToParcel writes them, with refreshToken before
     * accessToken in both. Kotlin's toString turns a null read into the text "null", so a token is
     * never left uninitialized here.
     */
    constructor(parcel: Parcel) : this() {
        uid = parcel.readString()
        refreshToken = parcel.readString().toString()
        accessToken = parcel.readString().toString()
        region = parcel.readString()
        expire = parcel.readLong()
        createTime = parcel.readLong()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(uid)
        parcel.writeString(refreshToken)
        parcel.writeString(accessToken)
        parcel.writeString(region)
        parcel.writeLong(expire)
        parcel.writeLong(createTime)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AccessTokenInfo> {
        override fun createFromParcel(parcel: Parcel): AccessTokenInfo {
            return AccessTokenInfo(parcel)
        }

        override fun newArray(size: Int): Array<AccessTokenInfo?> {
            return arrayOfNulls(size)
        }
    }


}
