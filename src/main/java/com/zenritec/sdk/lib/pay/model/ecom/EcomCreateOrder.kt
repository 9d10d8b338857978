/*
 * Holds a created order's amount, appid, order id and safe_info string, and implements Parcelable
 * so it can be passed between Android components. Both directions of parcelling use one fixed
 * field order.
 */
package com.zenritec.sdk.lib.pay.model.ecom

import android.os.Parcel
import android.os.Parcelable

/**
 * 创建订单返回
 */
class EcomCreateOrder(): Parcelable {

    var amount = 0; // 商品总金额
    var appid = 0; // appid
    var order_id = 0; // 订单号
    var safe_info: String? = null; //签名信息

    /**
     * Reads the fields in exactly the order writeToParcel writes them. If either side is
     * reordered, every value shifts: the int fields get the wrong numbers and safe_info is
     * misread.
     */
    constructor(parcel: Parcel) : this() {
        amount = parcel.readInt()
        appid = parcel.readInt()
        order_id = parcel.readInt()
        safe_info = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(amount)
        parcel.writeInt(appid)
        parcel.writeInt(order_id)
        parcel.writeString(safe_info)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<EcomCreateOrder> {
        override fun createFromParcel(parcel: Parcel): EcomCreateOrder {
            return EcomCreateOrder(parcel)
        }

        override fun newArray(size: Int): Array<EcomCreateOrder?> {
            return arrayOfNulls(size)
        }
    }
}
