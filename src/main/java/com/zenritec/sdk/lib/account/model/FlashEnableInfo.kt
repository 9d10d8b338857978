/*
 * Wraps a single integer switch state that defaults to 0 and makes it Parcelable.
 */
package com.zenritec.sdk.lib.account.model

import android.os.Parcel
import android.os.Parcelable

/**
 * flash开关状态
 */
class FlashEnableInfo() : Parcelable {
  /**
   * 开关状态
   */
  var enable = 0

  /**
   * Restores enable from the one int that writeToParcel writes. Any other field layout would
   * misread the Parcel.
   */
  constructor(parcel: Parcel) : this() {
    enable = parcel.readInt()
  }

  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeInt(enable)
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object CREATOR : Parcelable.Creator<FlashEnableInfo> {
    override fun createFromParcel(parcel: Parcel): FlashEnableInfo {
      return FlashEnableInfo(parcel)
    }

    override fun newArray(size: Int): Array<FlashEnableInfo?> {
      return arrayOfNulls(size)
    }
  }


}
