/*
 * Carries a binding flag value together with openid and unionid, and is Parcelable so it can cross
 * Android component boundaries.
 */
package com.zenritec.sdk.lib.account.model

import android.os.Parcel
import android.os.Parcelable

class BoundInfo() : Parcelable {
  /**
   * 绑定信息标识位
   */
  var bitmap = -1

  var openid: String? = ""

  /**
   * 联合ID
   */
  var unionid: String? = ""

  /**
   * The read order bitmap, openid, unionid must match writeToParcel, because Parcel data is
   * positional. The -1 default survives only on instances built without a Parcel.
   */
  constructor(parcel: Parcel) : this() {
    bitmap = parcel.readInt()
    openid = parcel.readString()
    unionid = parcel.readString()
  }

  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeInt(bitmap)
    dest.writeString(openid)
    dest.writeString(unionid)
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object CREATOR : Parcelable.Creator<BoundInfo> {
    override fun createFromParcel(parcel: Parcel): BoundInfo {
      return BoundInfo(parcel)
    }

    override fun newArray(size: Int): Array<BoundInfo?> {
      return arrayOfNulls(size)
    }
  }


}
