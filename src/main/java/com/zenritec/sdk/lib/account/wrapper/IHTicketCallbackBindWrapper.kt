/*
 * Wraps an outer ZenriTecCallback so that a successful ticket result first goes through a
 * third-party bind, then a mobile-binding step if the temp account requires it, before the outer
 * callback hears of it. The outer callback always receives the original ticket result; the binding
 * results only decide which path is taken. The outer callback is cleared after its first delivery,
 * so it fires at most once.
 */
package com.zenritec.sdk.lib.account.wrapper

import androidx.fragment.app.FragmentActivity

import com.zenritec.sdk.lib.account.IHAccountComponent
import com.zenritec.sdk.lib.account.persistence.AccountPersistenceUtil
import com.zenritec.sdk.lib.account.third.ThirdBindMobileHelper
import com.zenritec.sdk.lib.account.third.ThirdBindType
import com.zenritec.sdk.lib.model.FailMessage
import com.zenritec.sdk.lib.thirdapi.ZenriTecCallback
import com.zenritec.sdk.lib.thirdapi.model.ResultMessage

class IHTicketCallbackBindWrapper(
    private val mActivity: FragmentActivity,
    private var mZenriTecCallback: ZenriTecCallback?
) : ZenriTecCallback {

    override fun onSuccess(original: ResultMessage) {
        thirdBind(original)
    }

    fun onAlwaysSuccess(resultMessage: ResultMessage) {
        mZenriTecCallback?.onSuccess(resultMessage)
        mZenriTecCallback = null
    }

    override fun onFailure(failmsg: FailMessage) {
        mZenriTecCallback?.onFailure(failmsg)
        mZenriTecCallback = null
    }


    private fun thirdBind(original: ResultMessage) {
        IHAccountComponent.accountThirdPublicApi.thirdBind(
            mActivity,
            object : ZenriTecCallback {
                // The bind result is stored as temp bind info before the mobile check runs. On
                // bind failure nothing is stored, but the check still runs, so a failed bind never
                // fails the wrapper.
                override fun onSuccess(result: ResultMessage) {
                    AccountPersistenceUtil.updateTempBindInfo(mActivity, result)
                    bindMobileOrNot()
                }

                override fun onFailure(failMessage: FailMessage) {
                    bindMobileOrNot()
                }

                private fun bindMobileOrNot() {
                    val type =
                        ThirdBindMobileHelper.shouldBindMobile(AccountPersistenceUtil.getTempAccount())
                    // NEED_BIND and FORCE_BIND start mobile binding and NOT_BIND reports the
                    // original result. Any other value, including null, delivers nothing to the
                    // outer callback.
                    when (type) {
                        ThirdBindType.NEED_BIND,
                        ThirdBindType.FORCE_BIND -> {
                            type?.let { bindMobile(original, it) }
                        }
                        ThirdBindType.NOT_BIND -> {
                            onAlwaysSuccess(original)
                        }
                        else -> {}
                    }
                }

            })

    }


    private fun bindMobile(original: ResultMessage, type: ThirdBindType) {
        ThirdBindMobileHelper.bindMobile(
            mActivity, type,
            object : ZenriTecCallback {
                // Success reports the original ticket result rather than the mobile-binding
                // result.
                override fun onSuccess(result: ResultMessage?) {
                    onAlwaysSuccess(original)
                }

                // Failure goes through the wrapper's onFailure, so the outer callback is cleared
                // here too.
                override fun onFailure(failMessage: FailMessage) {
                    this@IHTicketCallbackBindWrapper.onFailure(failMessage)
                }

            })
    }

}
