package com.zenritec.sdk.lib.pay.model.ecom

/**
 * 支付渠道及其展示文字
 */
data class EcomPayChannelBean(val channel:String,val showText:String)
