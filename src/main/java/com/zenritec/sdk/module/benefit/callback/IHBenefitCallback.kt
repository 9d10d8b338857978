/*
 * Answer of a user-benefit check: whether this app has a valid benefit, or why the check failed.
 */
package com.zenritec.sdk.module.benefit.callback

import com.zenritec.sdk.lib.model.FailMessage

interface IHBenefitCallback {

    fun onSuccess(result: Boolean)

    fun onFailure(failMessage: FailMessage)
}
