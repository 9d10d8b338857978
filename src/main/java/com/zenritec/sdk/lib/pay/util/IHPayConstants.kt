/*
 * Holds two fixed string codes, named for a dialog's ok and cancel outcomes.
 */
package com.zenritec.sdk.lib.pay.util

object IHPayConstants {
    const val xueErSiDialogOk = "XES1003100"
    const val xueErSiDialogCancel = "XES1003101"
}
