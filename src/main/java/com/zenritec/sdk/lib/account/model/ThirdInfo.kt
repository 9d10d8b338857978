/*
 * Holds third-party login token data mapped from JSON by its Gson names and passed between
 * components as a Parcelable. Validity is judged against the server clock from TimeUtils:
 * createTime is stamped when the object is built, and expiresIn is added to it. The parcel
 * constructor and writeToParcel must keep the same field order, because Parcel reads are
 * positional.
 */
package com.zenritec.sdk.lib.account.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zenritec.sdk.lib.utils.TimeUtils

class ThirdInfo : Parcelable {

    constructor() {}

    constructor(
        parcel: Parcel
    ) {
        refreshToken = parcel.readString()
        expiresIn = parcel.readInt()
        unionid = parcel.readString()
        scope = parcel.readString()
        openid = parcel.readString()
        accessToken = parcel.readString()
        // The parcelled createTime replaces the stamp taken at construction, so a copy keeps the
        // original issue time.
        createTime = parcel.readLong()
        tokenCode = parcel.readString()
    }

    /**
     * Leaves createTime at its initializer, the server time when this constructor runs.
     */
    constructor(
        refreshToken: String?,
        expiresIn: Int,
        unionid: String?,
        scope: String?,
        openid: String?,
        accessToken: String?,
        tokenCode: String? = ""
    ) {
        this.refreshToken = refreshToken
        this.expiresIn = expiresIn
        this.unionid = unionid
        this.scope = scope
        this.openid = openid
        this.accessToken = accessToken
        this.tokenCode = tokenCode
    }

    @SerializedName("refresh_token")
    @Expose
    var refreshToken: String? = ""

    @SerializedName("expires_in")
    @Expose
    var expiresIn = -1

    @SerializedName("unionid")
    @Expose
    var unionid: String? = ""

    @SerializedName("scope")
    @Expose
    var scope: String? = ""

    @SerializedName("openid")
    @Expose
    var openid: String? = ""

    @SerializedName("access_token")
    @Expose
    var accessToken: String? = ""

    var tokenCode: String?= ""

    /**
     * isInExpire adds expiresIn directly to this value, so both must use the unit of
     * TimeUtils.getCurrentServerTime. For example, createTime 1000 with expiresIn 300 stays valid
     * until server time reaches 1300, and an expiresIn of 0 or -1 is never valid.
     */
    var createTime = TimeUtils.getCurrentServerTime()

    /**
     * 是否在过期时间内
     */
    val isInExpire: Boolean
        get() = expiresIn > 0 && expiresIn + createTime > TimeUtils.getCurrentServerTime()


    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(refreshToken)
        dest.writeInt(expiresIn)
        dest.writeString(unionid)
        dest.writeString(scope)
        dest.writeString(openid)
        dest.writeString(accessToken)
        dest.writeLong(createTime)
        dest.writeString(tokenCode)
    }

    companion object CREATOR : Parcelable.Creator<ThirdInfo> {
        override fun createFromParcel(source: Parcel): ThirdInfo {
            return ThirdInfo(source)
        }

        override fun newArray(size: Int): Array<ThirdInfo?> {
            return arrayOfNulls(size)
        }
    }
}
