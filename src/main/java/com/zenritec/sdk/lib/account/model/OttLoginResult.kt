/*
 * Holds a login link and a ticket link, both nullable and null by default, as a Parcelable.
 */
package com.zenritec.sdk.lib.account.model

import android.os.Parcel
import android.os.Parcelable

class OttLoginResult() : Parcelable {

  /**
   * 登录链接
   */
  var loginurl: String? = null

  /**
   * 生成的票据链接
   */
  var ticketurl: String? = null

    /**
     * Reads loginurl and then ticketurl, the same order writeToParcel uses. Swapping the order on
     * only one side would exchange the two URLs without any error.
     */
    constructor(parcel: Parcel) : this() {
        loginurl = parcel.readString()
        ticketurl = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(loginurl)
        parcel.writeString(ticketurl)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<OttLoginResult> {
        override fun createFromParcel(parcel: Parcel): OttLoginResult {
            return OttLoginResult(parcel)
        }

        override fun newArray(size: Int): Array<OttLoginResult?> {
            return arrayOfNulls(size)
        }
    }


}
