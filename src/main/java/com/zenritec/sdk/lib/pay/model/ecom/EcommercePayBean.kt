/*
 * Payment parameters that set ecomAppId to "15" on construction and add an optional address id and
 * an event code.
 */
package com.zenritec.sdk.lib.pay.model.ecom

import com.zenritec.sdk.lib.pay.api.model.PayEneity

/**
 * 用户中台支付必填参数
 * 中台分配的appid："15"
 * 活动优惠码：event
 */

class EcommercePayBean: PayEneity() {

    init {
        ecomAppId = "15"
    }

    // address id，可能不存在
    var addressid:String? = null
    // 支付活动优惠码，如不存在为空string
    var event:String = ""

}
