/*
 * Holds the pticket returned by registerByEmailNew and legacyThirdBindEmail, along with a channel,
 * an expiry value and debug text. Gson fills pticket, expire_ts and debug_req from their JSON
 * keys. channel has neither SerializedName nor Expose, so a Gson instance that honors only Expose
 * leaves it unfilled. All four fields travel through the Parcel.
 */
package com.zenritec.sdk.lib.account.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PTicketInfo() : Parcelable {
  /**
   * 渠道
   */
  var channel: String? = null

  /**
   * 获取	【用户相关】
   */
  @SerializedName("pticket")
  @Expose
  var pticket: String? = null

  /**
   * 预绑定邮箱过期时间
   */
  @SerializedName("expire_ts")
  @Expose
  var expireTs: Int = 0

  /**
   * debug
   */
  @SerializedName("debug_req")
  @Expose
  var debugReq: String? = null

  /**
   * The read order channel, pticket, expireTs, debugReq must match writeToParcel exactly, because
   * Parcel data is positional.
   */
  constructor(parcel: Parcel) : this() {
    channel = parcel.readString()
    pticket = parcel.readString()
    expireTs = parcel.readInt()
    debugReq = parcel.readString()
  }

  /**
   * Builds text such as PticketInfo{channel='a', pticket='b', expireTs=0, debugReq='null'}, where
   * a null field prints as null inside quotes.
   */
  override fun toString(): String {
    return "PticketInfo{" +
      "channel='" + channel + '\''.toString() +
      ", pticket='" + pticket + '\''.toString() +
      ", expireTs=" + expireTs +
      ", debugReq='" + debugReq + '\''.toString() +
      '}'.toString()
  }

  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeString(channel)
    dest.writeString(pticket)
    dest.writeInt(expireTs)
    dest.writeString(debugReq)
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object CREATOR : Parcelable.Creator<PTicketInfo> {
    override fun createFromParcel(parcel: Parcel): PTicketInfo {
      return PTicketInfo(parcel)
    }

    override fun newArray(size: Int): Array<PTicketInfo?> {
      return arrayOfNulls(size)
    }
  }


}
