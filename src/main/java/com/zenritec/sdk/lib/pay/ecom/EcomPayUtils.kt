/*
 * Holds string keys shared by the e-commerce payment code.
 */
package com.zenritec.sdk.lib.pay.ecom

object EcomPayUtils {

    const val H5_PAY_CHANNEL = "h5_channels"

    const val APP_EXTRA_INFO_SP_NAME = "app_extra"
}
