/*
 * Callback for promotion fetches that receives either a result string or an error code and
 * message.
 */
package com.zenritec.sdk.module.mall.api

interface IMallFetchPromotionInterface {
    fun onSuccess(result: String?)
    fun onFail(code: Int, message: String?)
}
