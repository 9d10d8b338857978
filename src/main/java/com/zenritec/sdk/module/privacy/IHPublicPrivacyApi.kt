/*
 * Declares the public privacy surface of the SDK as a component. It has queries for whether the
 * dialog must be shown or has been shown and whether the user agreed, plus configuration setters.
 * It shows the policy dialog with optional completion callbacks, either overseas or domestic or in
 * a given activity. It returns policy, terms, kids, purchase, third-party and filing URLs and
 * titles. It also covers the information management center and the data-sharing agreement status,
 * which can be read, set with a callback, or refreshed.
 */
package com.zenritec.sdk.module.privacy

import android.app.Activity

import androidx.fragment.app.FragmentActivity

import com.zenritec.sdk.lib.component.IComponent
import com.zenritec.sdk.lib.thirdapi.ZenriTecCallback
import com.zenritec.sdk.lib.utils.language.IHLanguageType
import com.zenritec.sdk.module.privacy.callback.IHPrivacyCompletionCallback
import com.zenritec.sdk.module.privacy.callback.InfoManagementCallback
import com.zenritec.sdk.module.privacy.config.PrivacyConfig

/**
 * Every member is abstract, so where agreement records are stored, how the region is decided and
 * when dialogs appear all belong to the implementing component. Callers should rely only on the
 * contracts written here.
 */
interface IHPublicPrivacyApi : IComponent {
    /**
     * 展示隐私政策条款吗
     */
    fun shouldShowPrivacyDialog() : Boolean

    /**
     * if privacy dialog is showed
     */
    fun isShowedPvcDialog() : Boolean

    /**
     * if guest privacy dialog is showed
     */
    fun isShowedPvcDialogForGuest() : Boolean

    /**
     * 1：弹窗逻辑走原来的逻辑，2：只显示隐私政策
     */
    fun setPvcStatus(pvcStatus : Int)


    /**
     * If the user has agreed with the privacy policy, return true, otherwise return false.
     *
     *  Returns:
     *      Whether the user has agreed to the privacy policy.
     */
    fun hasAgreedPolicy(isOverseas: Boolean) : Boolean;

    /**
     * 设置PrivacyConfig
     */
    fun setPrivacyConfig(config: PrivacyConfig)

    /**
     * 删除隐私政策确认记录
     */
    fun deletePrivacyConfirmRecordByChannel(isOverseas: Boolean)

    /**
     * 返回隐私政策的URL。
     *
     * Returns:
     *     隐私政策的URL
     */
    fun privacyURL(): String

    /**
     * 返回隐私政策 title。
     *
     * Returns:
     *     隐私政策 title
     */
    fun privacyURLTitle(): String?

    /**
     * 返回用户协议的URL。
     *
     * Returns:
     *     用户协议的URL
     */
    fun termsURL(): String

    /**
     * 返回用户协议 title。
     *
     * Returns:
     *     用户协议 title
     */
    fun termsURLTitle(): String?

    /**
     * 返回备案的URL。
     *
     * Returns:
     *     备案的URL
     */
    fun beianURL(): String

    /**
     * 备案号
     */
    fun beianNumber(): String

    /**
     * 返回儿童隐私政策 title。
     *
     * Returns:
     *     儿童隐私政策 title
     */
    fun kidsPrivacyURLTitle(): String?

    /**
     * 返回儿童隐私政策的URL。
     *
     * Returns:
     *     儿童隐私政策的URL
     */
    fun privacyKidsURL(): String

    /**
     * 返回购买条款的URL。
     *
     * Returns:
     *     购买条款的URL
     */
    fun purchaseTermsURL(): String

    /**
     * 返回第三方SDK共享信息描述的URL。
     *
     * Returns:
     *     第三方SDK共享信息描述的URL
     */
    fun thirdSDKPrivacyURL(): String

    /**
     * 在需要时显示隐私政策。
     */
    fun showPrivacyPolicyIfNeeded()

    /**
     * 显示隐私政策弹窗。
     */
    fun showPrivacyDialog()

    /**
     * 检查隐私政策，完成后回调。
     *
     *  Args:
     *      callback: 完成回调。
     */
    fun showCheckPrivacyPolicyWithCompletion(callback: IHPrivacyCompletionCallback?)

    /**
     * 按海外或国内检查隐私政策，完成后回调。
     *
     *  Args:
     *      callback: 完成回调。
     */
    fun showCheckPrivacyPolicyWithOverseas(
        isOverseas: Boolean?,
        callback: IHPrivacyCompletionCallback?
    )

    /**
     * 在指定activity中检查隐私政策，完成后回调。
     *
     *  Args:
     *      callback: 完成回调。
     */
    fun showCheckPrivacyPolicyWithCompletion(
        activity: FragmentActivity?,
        callback: IHPrivacyCompletionCallback?
    )

    /**
     * 返回是否为海外地区
     */
    fun isOverseas() : Boolean

    /**
     * 显示隐私信息管理中心
     */
    fun showPrivacyCenterWithUserInfo(userInfo: String?, callback: InfoManagementCallback?)

    /**
     * 显示隐私信息管理中心
     * @param orientation  显示信息管理中心前外部activity 设置的屏幕方向
     */
    fun showPrivacyCenterWithUserInfo(userInfo: String?, orientation: Int, callback: InfoManagementCallback?)

    /**
     * 设置数据分享隐私信息，用于读取或显示收集分享信息声明框
     */
    fun setDataSharingAgreementStatus(status: Boolean, callback: ZenriTecCallback?)

    /**
     * 获取数据分享隐私信息，用于读取或显示收集分享信息声明框
     *
     * @return -1:服务端请求错误，包含网络失败或者服务器报错
     *         0:未限制，可以显示收集隐私信息的用户告知文案也可以收集
     *         1:不可以显示收集隐私信息的用户告知文案
     *         2:不可以收集用户隐私数据
     */
    fun getDataSharingAgreementStatus(): Int

    /**
     * 刷新数据分享隐私信息，用于读取或显示收集分享信息声明框
     *
     * @return 刷新缓存是否成功
     */
    fun refreshDataSharingAgreementStatus() : Boolean

    /**
     * 跳转到隐私权政策
     */
    fun openPrivacyLink(activity: Activity, title: String, url: String)

    /**
     * 获取隐私政策显示语言
     */
    fun privacyCenterLanguage(): IHLanguageType?

    /**
     * 获取隐私信息管理标题
     */
    fun privacyCenterTitle(): String

    /**
     * Overloads of the URL getters above that take an explicit, nullable region flag instead of
     * relying on the parameterless forms; this one is the privacy policy counterpart of
     * privacyURL().
     */
    fun privacyURL(isOverseas: Boolean?): String
    /**
     * Region-flag counterpart of privacyKidsURL(); null is accepted.
     */
    fun privacyKidsURL(isOverseas: Boolean?): String
    /**
     * Region-flag counterpart of termsURL(); null is accepted.
     */
    fun termsURL(isOverseas: Boolean?): String
    /**
     * Region-flag counterpart of thirdSDKPrivacyURL(); null is accepted.
     */
    fun thirdSDKPrivacyURL(isOverseas: Boolean?): String
}
