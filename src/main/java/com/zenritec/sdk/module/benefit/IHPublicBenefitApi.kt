/*
 * Public contract of the benefit module, extending IComponent, through which callers drive auth
 * login, benefit lists, user benefit checks and the benefit dialogs. Most operations report back
 * through dedicated callback interfaces rather than return values. Only the list getters,
 * getBenefitBean, getRemainDayTime, getApplicationContext and getIHCollectBenefitCallback return
 * data directly. The dialog methods take either a FragmentActivity or a plain Context, depending
 * on the call.
 */
package com.zenritec.sdk.module.benefit

import android.content.Context

import androidx.fragment.app.FragmentActivity

import com.zenritec.sdk.lib.component.IComponent
import com.zenritec.sdk.lib.thirdapi.ZenriTecCallback
import com.zenritec.sdk.module.benefit.authlogin.callback.ZenriTecAuthLoginCallback
import com.zenritec.sdk.module.benefit.callback.IHAuthLoginSupportCallback
import com.zenritec.sdk.module.benefit.callback.IHBenefitCallback
import com.zenritec.sdk.module.benefit.callback.IHBenefitEventsCallback
import com.zenritec.sdk.module.benefit.callback.IHCollectBenefitCallback
import com.zenritec.sdk.module.benefit.callback.IHCollectEventBenefitCallback
import com.zenritec.sdk.module.benefit.callback.IHGotoPhysicalMallCallback
import com.zenritec.sdk.module.benefit.callback.IHUserBenefitCallback
import com.zenritec.sdk.module.benefit.model.BenefitModel

/**
 * 对外暴露的Benefit接口
 */
interface IHPublicBenefitApi : IComponent {

    /**
     * 供第三方配置授权登录回调
     */
    fun setAuthLoginListener(loginCallback: ZenriTecAuthLoginCallback?)

    /**
     * 供第三方调用授权登录功能
     */
    fun authLogin(loginCallback: ZenriTecCallback)

    /**
     * 设置用户的AccessToken
     */
    fun setAuthAccessToken()

    /**
     * app对应的上下文
     */
    fun getApplicationContext(): Context?

    /**
     * 过滤之后的福利列表
     */
    fun getFilterBenefitBeanList(): List<BenefitModel>

    /**
     * 全部的福利列表
     */
    fun getBenefitBeanList(): List<BenefitModel?>

    /**
     * 查询是否支持授权登录
     */
    fun isSupportAuthLogin(supportCallback: IHAuthLoginSupportCallback)


    /**
     * The result is nullable, so callers must handle the case where no BenefitModel is returned
     * for appId.
     */
    fun getBenefitBean(appId: String): BenefitModel?

    /**
     * 展示Benefit福利的弹窗
     */
    fun showBenefitView(activity: FragmentActivity)

    /**
     * Takes a plain Context, unlike showBenefitView and showBenefitViewWithGoSee, which need a
     * FragmentActivity.
     */
    fun showBenefitCenter(activity: Context)

    /**
     * 展示Benefit福利并带去看的弹窗
     */
    fun showBenefitViewWithGoSee(activity: FragmentActivity, callback: IHGotoPhysicalMallCallback?)

    /**
     * 处理跳转情况
     */
    fun handleGetBenefit(bean: BenefitModel?, appScheme: String?, appMarketList: List<String?>?, appUrl: String?)

    /**
     * 设置userBenefit的回调
     */
     fun setBenefitCallback(ihUserBenefitCallback: IHUserBenefitCallback?)

    /**
     * 计算过期时间戳剩余的天数
     */
     fun getRemainDayTime(expireTs: Long): Int

    /**
     * 检查用户的Benefit情况
     */
     fun checkUserBenefit(benefitCallback: IHBenefitCallback?)

    /**
     * 携带AccessToken展示领取福利的弹窗
     */
    fun showCollectBenefitViewWithAccessToken(ihCollectBenefitCallback: IHCollectBenefitCallback?)

    /**
     * 获取领取福利的回调
     */
    fun getIHCollectBenefitCallback(): IHCollectBenefitCallback?

    /**
     * 展示Pad预装福利弹窗
     */
    fun showPadPreLoadedBenefitDialog()

    /**
     * Results arrive asynchronously through the callback's onResult as a list of events,
     * and errors through its onFail with a FailMessage.
     */
    fun fetchBenefitEventsWithBlock(ihBenefitEventsCallback: IHBenefitEventsCallback?)

    /**
     * Collects the benefit of a single event, identified by benefitEventId, and reports the
     * outcome through IHCollectEventBenefitCallback.
     */
    fun collectEventBenefitWithId(benefitEventId: String?, ihCollectEventBenefitCallback: IHCollectEventBenefitCallback?)

    /**
     * In IHBenefitComponent this call caches the matching HW Pad event. The redeem step there
     * needs that cached event, so this must run first.
     */
    fun showHWPadPreloadedBenefitDialogIfPossible()

}
