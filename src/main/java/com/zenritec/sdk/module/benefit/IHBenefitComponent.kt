/*
 * Singleton benefit component that decides whether to open the HW Pad preloaded benefit's screens.
 * The first step fetches benefit events and finds the one whose condition equals hwPadCondition.
 * It caches that event in hwPadBenefitEvent, then filters by its customized status and BenefitSP
 * flags before launching HWPadGetBenefitActivity with the event as JSON. The second step needs
 * that cached event: it gets an app access token, redeems the event through BenefitApiService,
 * and launches HWPadReceiveBenefitActivity with the redemption result. Order matters,
 * because the redeem step does nothing until the first step has found an event.
 */
package com.zenritec.sdk.module.benefit

import android.content.Context
import android.content.Intent

import com.google.gson.Gson
import com.zenritec.sdk.lib.account.IHAccountComponent
import com.zenritec.sdk.lib.model.FailMessage
import com.zenritec.sdk.lib.network.core.bean.ZenriTecFailMessage
import com.zenritec.sdk.lib.network.core.callback.ZenriTecResponseCallback
import com.zenritec.sdk.lib.network.rx.execute
import com.zenritec.sdk.lib.network.utils.IHHttpUtils
import com.zenritec.sdk.lib.thirdapi.ZenriTecCallback
import com.zenritec.sdk.lib.thirdapi.model.ResultMessage
import com.zenritec.sdk.lib.utils.IHAppUtils
import com.zenritec.sdk.lib.utils.IHCoreConfig
import com.zenritec.sdk.lib.utils.L
import com.zenritec.sdk.module.benefit.api.BenefitApiService
import com.zenritec.sdk.module.benefit.callback.IHBenefitEventsCallback
import com.zenritec.sdk.module.benefit.model.IHBenefitEvents
import com.zenritec.sdk.module.benefit.model.ReceiveActivityBenefit
import com.zenritec.sdk.module.benefit.ui.HWPadGetBenefitActivity
import com.zenritec.sdk.module.benefit.ui.HWPadReceiveBenefitActivity
import com.zenritec.sdk.module.benefit.utils.BenefitSP
import com.zenritec.sdk.module.benefit.utils.BenefitUtils

class IHBenefitComponent private constructor() : IHBaseBenefitComponent() {

     companion object {
        @JvmStatic
        fun getInstance(): IHBenefitComponent {
            // The outer check skips the lock once an instance exists. The inner check stops two
            // threads that both saw null from each creating one.
            if (instance == null) {
                synchronized(IHBenefitComponent::class) {
                    if (instance == null ) {
                        instance = IHBenefitComponent()
                    }
                }
            }
            // The !! cannot throw, because every path above leaves instance assigned.
            return instance!!
        }
        private var instance: IHBenefitComponent? = null
    }

    /**
     * Assigned whenever a matching event is found, even when its status leads to no dialog. It is
     * null until then.
     */
    private var hwPadBenefitEvent: IHBenefitEvents ?= null

    // 显示 HW Pad 预发福利弹窗，如果可能的话
    override fun showHWPadPreloadedBenefitDialogIfPossible() {
        // Before initialization nothing is fetched, and any previously cached event is kept.
        if (!mInitialized.get()) {
            return
        }

        fetchBenefitEventsWithBlock(object : IHBenefitEventsCallback {
            override fun onResult(benefitEvents: List<IHBenefitEvents>) {
                for (event in benefitEvents) {
                    // Only the first matching event is handled; every path below ends in break.
                    if (event.condition == hwPadCondition) {
                        hwPadBenefitEvent = event
                        // A missing customized_data or status becomes -1 and counts as nothing to
                        // show.
                        val status = hwPadBenefitEvent?.customized_data?.status ?: -1
                        if (status == -1) {
                            break
                        }

                        // Status 3 or 2 opens the dialog only if its BenefitSP flag allows it.
                        // Statuses -1, 4 and 5 never do, and any other value always does. For
                        // example, status 2 with canShowHWBLMReceiveDialog false breaks without
                        // launching.
                        if (status == 3) {
                            if (!BenefitSP.canShowHWBLMCollectionOverDialog()) {
                                break
                            }
                        }

                        if (status == 2) {
                            if (!BenefitSP.canShowHWBLMReceiveDialog()) {
                                break
                            }
                        }

                        if (status == 4) {
                            break
                        }

                        if (status == 5) {
                            break
                        }

                        // With no context held, nothing launches, but the event stays cached for
                        // the redeem step.
                        mContext?.let { context ->
                            val intent = Intent(context, HWPadGetBenefitActivity::class.java)
                            // The whole event is serialized with Gson under blm_event_tag.
                            intent.putExtra("blm_event_tag", Gson().toJson(hwPadBenefitEvent))
                            // NEW_TASK is required by Android when starting an activity from a
                            // non-Activity context.
                            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            context.startActivity(intent)
                        }
                        break
                    }
                }
            }

            // Fetch failures are only logged, and hwPadBenefitEvent keeps its prior value.
            override fun onFail(failMessage: FailMessage) {
                L.e(failMessage.toString())
            }
        })
    }


    // 获取 token 后兑换活动福利，并按返回状态显示弹窗
    override fun showHWPadPreloadedReceiveBenefitDialogIfPossible() {
        // This is a no-op until showHWPadPreloadedBenefitDialogIfPossible has cached a matching
        // event. Unlike that method, it does not check mInitialized.
        hwPadBenefitEvent?.let {
            IHAccountComponent.getInstance().getAppAccessToken(false, object : ZenriTecCallback {
                override fun onSuccess(resultMessage: ResultMessage) {
                    // A success result with a nonzero code is dropped without logging.
                    if (resultMessage.code == 0) {
                        // A missing user id is sent as an empty string.
                        val uid = IHAccountComponent.getInstance().getCurrentUserId() ?: ""
                        val padPreInstallAndroidId = BenefitUtils.getPadPreInstallAndroidId()
                        // The request is built from the cached event's id and the token returned
                        // by this callback.
                        val observable = BenefitApiService.getBenefitService().getRedeemUserActivity(
                            hwPadBenefitEvent!!.id, resultMessage.token,
                            uid, padPreInstallAndroidId,
                            IHAppUtils.getAppVersionName(),
                            IHCoreConfig.getSdkVersionName(), IHHttpUtils.getEncyptDeviceModel()
                        )
                        observable.execute(object : ZenriTecResponseCallback<ReceiveActivityBenefit> {

                            override fun onSuccess(data: ReceiveActivityBenefit?) {
                                if (data != null) {
                                    // Status 2 shows no dialog.
                                    if (2 == data.status) {
                                        return
                                    }
                                    // Status 1 opens the dialog only if BenefitSP allows the
                                    // receive dialog or canShowBLMNotFirstReceivedDialog is true.
                                    // For example, both false returns early. Every other status
                                    // always opens it.
                                    if (1 == data.status) {

                                        if (!BenefitSP.canShowHWBLMReceiveDialog()) {
                                            if (!canShowBLMNotFirstReceivedDialog) {
                                                return
                                            }
                                        }
                                    }
                                    mContext?.let { context ->
                                        val intent = Intent(context, HWPadReceiveBenefitActivity::class.java)
                                        // The same key carries the ReceiveActivityBenefit result
                                        // here, the event in the first step.
                                        intent.putExtra("blm_event_tag", Gson().toJson(data))
                                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                        context.startActivity(intent)
                                    }
                                }
                            }

                            // Redeem failures are only logged; no dialog is shown.
                            override fun onFail(zenriTecFailMessage: ZenriTecFailMessage) {
                                L.e(zenriTecFailMessage.toString())
                            }
                        })
                    }
                }

                // Token failures are only logged, and the redeem request is never sent.
                override fun onFailure(failMessage: FailMessage) {
                    L.e(failMessage.toString())
                }
            })
        }
    }
}
