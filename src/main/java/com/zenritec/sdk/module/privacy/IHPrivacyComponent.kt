/*
 * Decides when the SDK shows its privacy-consent screens, and builds the links to the legal
 * documents that those screens and the privacy centre open. A single process-wide instance keeps
 * the context passed to initialize, and almost every other method reads it, so initialize must run
 * first. showPrivacyPolicyIfNeeded is the main path: for a logged-in user it fetches the server's
 * policy version and status, and for a guest it may fetch the region and version first. Both
 * routes end in showPrivacyDialog, which is gated by the companion's showing flags and by
 * per-region records in the "sp_confirm_privacy" preferences. A second path reads and writes a
 * data-sharing agreement status through a network service and a content provider, and opens an
 * agreement activity when no status is recorded.
 */
package com.zenritec.sdk.module.privacy

import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.database.Cursor
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.annotation.StringRes
import androidx.fragment.app.FragmentActivity

import com.zenritec.sdk.lib.account.IHAccountComponent
import com.zenritec.sdk.lib.account.model.IHAccountBean
import com.zenritec.sdk.lib.environment.IHEnvironmentComponent
import com.zenritec.sdk.lib.model.FailMessage
import com.zenritec.sdk.lib.network.core.bean.ZenriTecFailMessage
import com.zenritec.sdk.lib.network.core.callback.ZenriTecResponseCallback
import com.zenritec.sdk.lib.network.rx.execute
import com.zenritec.sdk.lib.network.utils.IHNetworkUtils
import com.zenritec.sdk.lib.platform.callback.RegionChangeNotify
import com.zenritec.sdk.lib.platform.provider.IHContentProviderHelper
import com.zenritec.sdk.lib.platform.utils.PlatformProfessionUtils
import com.zenritec.sdk.lib.router.IHRouter
import com.zenritec.sdk.lib.router.message.IMessageComponent
import com.zenritec.sdk.lib.thirdapi.ZenriTecCallback
import com.zenritec.sdk.lib.thirdapi.channel.IHChannelType
import com.zenritec.sdk.lib.utils.IHAppUtils
import com.zenritec.sdk.lib.utils.IHCoreConfig
import com.zenritec.sdk.lib.utils.IHDeviceUtils
import com.zenritec.sdk.lib.utils.IHThirdAppUtils
import com.zenritec.sdk.lib.utils.L
import com.zenritec.sdk.lib.utils.UtilsModule
import com.zenritec.sdk.lib.utils.content.IHContentContract
import com.zenritec.sdk.lib.utils.language.IHLanguageType
import com.zenritec.sdk.lib.utils.persistence.SPUtils
import com.zenritec.sdk.lib.webkit.IHWebKitComponent
import com.zenritec.sdk.lib.webkit.manager.IHWebViewConfig
import com.zenritec.sdk.lib.webkit.ui.titlebar.IHWebViewTitleBarConfig
import com.zenritec.sdk.lib.widget.dialog.BaseDialog
import com.zenritec.sdk.module.privacy.api.PrivacyApiService
import com.zenritec.sdk.module.privacy.callback.IHPrivacyCompletionCallback
import com.zenritec.sdk.module.privacy.callback.InfoManagementCallback
import com.zenritec.sdk.module.privacy.config.PrivacyConfig
import com.zenritec.sdk.module.privacy.model.HWUserAgreeStatus
import com.zenritec.sdk.module.privacy.model.IHUrl
import com.zenritec.sdk.module.privacy.model.PrivacyVersion
import com.zenritec.sdk.module.privacy.model.UserPrivacyVersion
import com.zenritec.sdk.module.privacy.ui.alert.HWDataSharingAgreementActivity
import com.zenritec.sdk.module.privacy.ui.alert.PrivacyDescriptionActivity
import com.zenritec.sdk.module.privacy.ui.alert.PrivacyDialogActivity
import com.zenritec.sdk.module.privacy.ui.center.IHLandscapePrivacyCenterActivity
import com.zenritec.sdk.module.privacy.ui.center.IHPortraitPrivacyCenterActivity
import com.zenritec.sdk.module.privacy.utils.IHPrivacyUtils
import com.zenritec.sdk.module.privacy.utils.PrivacyConst
import com.zenritec.sdk.module.privacy.webkit.IHWebKitPrivacyModule
import com.zenritec.sdk.module.privacy.widget.span.PrivacyDialogClickableSpan

/**
 * State in this object is shared by every caller through getInstance, so the fetch flag, version
 * and status below act as process-wide caches.
 */
class IHPrivacyComponent : IHPublicPrivacyApi {
    private val TAG: String = javaClass.simpleName

    /**
     * Set just before a version request is sent and cleared in both its callbacks, so the
     * logged-in and guest paths never have two version requests running at once.
     */
    private var mIsFetchingPrivacyVersionCode = false

    /**
     * Latest policy version from the server, or -1 until one arrives. It is compared against the
     * stored per-region version and sent to the description screen as "new_version".
     */
    private var mNewPvcVersion = -1

    /**
     * -1 means not yet fetched, and showPrivacyPolicyIfNeeded only sends a request in that state.
     * 0 makes it open the dialog straight away. It is set from the server response or from
     * setPvcStatus.
     */
    private var mPvcStatus = -1

    var mPrivacyConfig: PrivacyConfig? = null

    /**
     * Kept so the privacy-centre activities can reach it later through infoManagementCallback;
     * each showPrivacyCenterWithUserInfo call replaces it.
     */
    private var mInfoManagementCallback: InfoManagementCallback? = null

    /**
     * Null until initialize runs. The title methods return null in that state, while the URL
     * builders assert it is non-null.
     */
    private var mContext: Context? = null

    companion object {
        /**
         * 当前是否正在显示用户已经同意过隐私政策仍然修改，需要再次显示修改后的隐私政策时在显示的Dialog
         */
        @JvmStatic
        var isShowingPvcConfirmAgainDialog = false

        /**
         * 当前隐私政策弹窗是否已经显示
         */
        @JvmStatic
        var isShowingPvcConfirmDialog = false

        /**
         * 当前隐私中心的屏幕方向
         */
        @Volatile
        @JvmStatic
        var orientation: Int = 0

        /**
         * Volatile, so a thread that skips the lock still sees a fully built instance once the
         * field is non-null.
         */
        @Volatile
        private var instance: IHPrivacyComponent? = null

        @JvmStatic
        fun getInstance(): IHPrivacyComponent {
            // Double-checked locking: the outer check avoids the lock after creation, and the
            // inner check stops two threads that both passed the outer check from each building an
            // instance.
            if (instance == null) {
                synchronized(IHPrivacyComponent::class.java) {
                    if (instance == null) {
                        instance = IHPrivacyComponent()
                        return instance!!
                    }
                }
            }
            return instance!!
        }
    }

    override fun initialize(context: Context) {
        // Stored once and reused for resources, environment checks, content-provider access and
        // starting activities.
        mContext = context
        IHWebKitComponent.getInstance().registerModule(IHWebKitPrivacyModule::class.java)
        // After every login-success action, the new account's agreement status is refreshed. That
        // refresh may open the agreement activity when the server has no status for the account.
        IHRouter.registerActionListener("ih_sdk_action_login_success", object : IMessageComponent.Listener {
            override fun onReceive(action: String, result: Bundle?) {
                IHPrivacyComponent.getInstance().refreshDataSharingAgreementStatus()
            }
        })
    }

    /**
     * 用户服务协议-标题
     *
     * 用于上报网页中文档的名称，便于统计分析质量后续优化
     */
    override fun termsURLTitle(): String? {
        // Returns null rather than a title before initialize has supplied a context.
        if (mContext == null) {
            return null
        }
        // The English string is picked only when the SDK language is EN and the Obtevex environment
        // check is false. In that environment the default string is used even in English. The two
        // title methods below choose between their strings the same way.
        return if (IHCoreConfig.getLanguage() === IHLanguageType.EN && !IHEnvironmentComponent.getInstance().isObtevex(mContext!!)) {
            mContext!!.resources.getString(R.string.zenritec_sdk_privacy_user_service_protocol_en)
        } else {
            mContext!!.resources.getString(R.string.zenritec_sdk_privacy_user_service_protocol)
        }
    }

    /**
     * 隐私政策-标题
     *
     * 用于上报网页中文档的名称，便于统计分析质量后续优化
     */
    override fun privacyURLTitle(): String? {
        if (mContext == null) {
            return null
        }
        return if (IHCoreConfig.getLanguage() === IHLanguageType.EN && !IHEnvironmentComponent.getInstance().isObtevex(mContext!!)) {
            mContext!!.resources.getString(R.string.zenritec_sdk_privacy_zenritec_privacy_policy_en)
        } else {
            mContext!!.resources.getString(R.string.zenritec_sdk_privacy_zenritec_privacy_policy)
        }
    }

    /**
     * 儿童隐私声明-标题
     *
     * 用于上报网页中文档的名称，便于统计分析质量后续优化
     */
    override fun kidsPrivacyURLTitle(): String? {
        if (mContext == null) {
            return null
        }
        return if (IHCoreConfig.getLanguage() === IHLanguageType.EN && !IHEnvironmentComponent.getInstance().isObtevex(mContext!!)) {
            mContext!!.resources.getString(R.string.zenritec_sdk_privacy_children_instruction_en)
        } else {
            mContext!!.resources.getString(R.string.zenritec_sdk_privacy_children_instruction)
        }
    }

    override fun destroy() {
    }

    override fun getComponentName(): String {
        return "IHPrivacyComponent"
    }

    /**
     * Passing null leaves the language to privacyCenterLanguage inside buildPrivacyUrl.
     */
    override fun termsURL(): String {
        return termsURL(null)
    }

    override fun termsURL(isOverseas: Boolean?): String {
        // The environment checks come first, so in the Obtevex or AHaworld environment the argument
        // is ignored and a fixed English page with the app id is returned. Otherwise true gives
        // the EN page, false the CN page, and null the privacy-centre language. For example,
        // isOverseas = false elsewhere gives buildPrivacyUrl(URLRegistrationAgreement, CN).
        return if (IHEnvironmentComponent.getInstance().isObtevex(mContext!!)) {
            "https://www.brand-alpha.example/terms/en/terms.html?appid=" + IHCoreConfig.getAppId() + "&lang=" + IHLanguageType.EN.value
        } else if (IHEnvironmentComponent.getInstance().isAHaworld(mContext!!)) {
            "https://www.brand-beta.example/terms/en/terms.html?appid=" + IHCoreConfig.getAppId() + "&lang=" + IHLanguageType.EN.value
        } else if (isOverseas != null) {
            if (isOverseas) {
                buildPrivacyUrl(PrivacyConst.URLRegistrationAgreement, IHLanguageType.EN)
            } else {
                buildPrivacyUrl(PrivacyConst.URLRegistrationAgreement, IHLanguageType.CN)
            }
        } else {
            buildPrivacyUrl(PrivacyConst.URLRegistrationAgreement)
        }
    }

    override fun purchaseTermsURL(): String {
        // Outside the zenriTec environment the result is an empty string, so callers must treat
        // empty as "no purchase terms".
        return if (IHEnvironmentComponent.getInstance().isZenriTec(mContext!!)) {
            "https://www.company.example/agreement/payment_terms/cn.html"
        } else {
            ""
        }
    }

    override fun privacyURL(): String {
        return privacyURL(null)
    }

    override fun privacyURL(isOverseas: Boolean?): String {
        // Same branch order as termsURL(isOverseas), here for the privacy policy page.
        return if (IHEnvironmentComponent.getInstance().isObtevex(mContext!!)) {
            "https://www.brand-alpha.example/privacy/en/privacy.html?appid=" + IHCoreConfig.getAppId() + "&lang=" + IHLanguageType.EN.value
        } else if (IHEnvironmentComponent.getInstance().isAHaworld(mContext!!)) {
            "https://www.brand-beta.example/privacy/en/privacy.html?appid=" + IHCoreConfig.getAppId() + "&lang=" + IHLanguageType.EN.value
        } else if (isOverseas != null) {
            if (isOverseas) {
                buildPrivacyUrl(PrivacyConst.URLPrivacy, IHLanguageType.EN)
            } else {
                buildPrivacyUrl(PrivacyConst.URLPrivacy, IHLanguageType.CN)
            }
        } else {
            buildPrivacyUrl(PrivacyConst.URLPrivacy)
        }
    }

    override fun privacyKidsURL(): String {
        return privacyKidsURL(null)
    }

    override fun privacyKidsURL(isOverseas: Boolean?): String {
        // Same branch order as termsURL(isOverseas), here for the children's privacy page.
        return if (IHEnvironmentComponent.getInstance().isObtevex(mContext!!)) {
            "https://www.brand-alpha.example/privacy/en/kids_privacy.html?appid=" + IHCoreConfig.getAppId() + "&lang=" + IHLanguageType.EN.value
        } else if (IHEnvironmentComponent.getInstance().isAHaworld(mContext!!)) {
            "https://www.brand-beta.example/privacy/en/kids_privacy.html?appid=" + IHCoreConfig.getAppId() + "&lang=" + IHLanguageType.EN.value
        } else if (isOverseas != null) {
            if (isOverseas) {
                buildPrivacyUrl(PrivacyConst.URLPrivacyKids, IHLanguageType.EN)
            } else {
                buildPrivacyUrl(PrivacyConst.URLPrivacyKids, IHLanguageType.CN)
            }
        } else {
            buildPrivacyUrl(PrivacyConst.URLPrivacyKids)
        }
    }

    override fun thirdSDKPrivacyURL(): String {
        return thirdSDKPrivacyURL(null)
    }

    override fun thirdSDKPrivacyURL(isOverseas: Boolean?): String {
        // Same branch order as termsURL(isOverseas), here for the third-party SDK page.
        return if (IHEnvironmentComponent.getInstance().isObtevex(mContext!!)) {
            "https://www.brand-alpha.example/privacy/en/third.html?appid=" + IHCoreConfig.getAppId() + "&lang=" + IHLanguageType.EN.value
        } else if (IHEnvironmentComponent.getInstance().isAHaworld(mContext!!)) {
            "https://www.brand-beta.example/privacy/en/third.html?appid=" + IHCoreConfig.getAppId() + "&lang=" + IHLanguageType.EN.value
        } else if (isOverseas != null) {
            if (isOverseas) {
                buildPrivacyUrl(PrivacyConst.URLThirdPrivacy, IHLanguageType.EN)
            } else {
                buildPrivacyUrl(PrivacyConst.URLThirdPrivacy, IHLanguageType.CN)
            }
        } else {
            buildPrivacyUrl(PrivacyConst.URLThirdPrivacy)
        }
    }

    private fun buildPrivacyUrl(url: IHUrl): String {
        return buildPrivacyUrl(url, null)
    }

    private fun buildPrivacyUrl(url: IHUrl, languageType: IHLanguageType?): String {
        // A null language falls back to the privacy-centre language. The same value picks the page
        // variant and fills the lang parameter, so the two always agree.
        val privacyType: IHLanguageType = languageType ?: privacyCenterLanguage()

        // A query string is appended with "?", so the base from IHUrl must not already carry one.
        // For example, with EN and app id "5" the result is getUrl(EN) + "?appid=5&lang=" +
        // EN.value.
        return url.getUrl(privacyType) + "?appid=" + IHCoreConfig.getAppId() + "&lang=" + privacyType.value
    }

    override fun beianURL(): String {
        return "https://beian.miit.gov.cn"
    }

    override fun beianNumber(): String {
        // Looks up a filing string by the configured app id. Unmapped ids give an empty string, so
        // the result is then just the label prefix.
        val beian = when (IHCoreConfig.getAppId()) {
            "1" -> "津ICP备16005077号-3A"
            "2" -> "津ICP备16005077号-7A"
            "3" -> "津ICP备16005077号-5A"
            "5" -> "津ICP备16005077号-10A"
            "6" -> "津ICP备16005077号-4A"
            "8" -> "津ICP备16005077号-13A"
            "14" -> "京ICP备20018943号-6A"
            "12" -> "津ICP备16005077号-17A"
            "13" -> "津ICP备16005077号-18A"
            "29" -> "津ICP备16005077号-6A"
            "31" -> "津ICP备16005077号-16A"
            "30" -> "津ICP备16005077号-12A"
            "21" -> "津ICP备16005077号-14A"
            "20" -> "津ICP备16005077号-11A"
            "27" -> "津ICP备16005077号-15A"
            "37" -> "津ICP备16005077号-19A"
            "38" -> "津ICP备16005077号-20A"
            "34" -> "津ICP备16005077号-9A"
            "33" -> "津ICP备2022001145号-3A"
            "35" -> "津ICP备2022001145号-4A"
            "24" -> "津ICP备16005077号-8A"
            else -> ""
        }
        return "ICP备案号：$beian"
    }

    override fun privacyCenterTitle(): String {
        // The title follows the privacy-centre language, not the SDK language, so it matches the
        // documents the centre links to. Without a context the result is an empty string.
        @StringRes val textId =
            if (privacyCenterLanguage() === IHLanguageType.EN) R.string.legal_terms_and_privacy_center_en else R.string.legal_terms_and_privacy_center_cn
        return mContext?.resources?.getString(textId) ?: ""
    }

    override fun openPrivacyLink(
        activity: Activity,
        title: String,
        url: String
    ) {
        val channel = IHCoreConfig.getAppChannel()
        // For these three channel values the link opens in the external browser instead of the SDK
        // web view, so the title and orientation settings below are not used for them.
        if (channel == "bbkjjjpi" || channel == "bbk" || channel == "bbkpi") {
            IHThirdAppUtils.gotoBrowser(url, activity)
        } else {
            val title1 = IHWebViewTitleBarConfig.Builder()
                .navBarTitle(title)
                .build()
            // The web view takes the caller's title and is tagged with the auth-login log scene.
            // Its orientation is 1 when the calling activity is portrait and 0 otherwise.
            val config: IHWebViewConfig = IHWebViewConfig.Builder()
                .setTitleBarConfig(title1)
                .setTransitionAnimation(1)
                .setScene(PrivacyConst.IHLogSceneIdAuthLogin)
                .setOrientation(if (activity.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) 1 else 0)
                .build()

            IHWebKitComponent.getInstance()
                .showWebView(activity, url, config, null)
        }
    }

    override fun isOverseas(): Boolean {
        // A logged-in account decides by its channel type. Only a guest, or a login without a
        // current account, falls through to the region checks.
        if (IHAccountComponent.getInstance().isLogin()) {
            val account: IHAccountBean? = IHAccountComponent.getInstance().getCurrentAccount()
            if (null != account) {
                return IHChannelType.isOverSeaChannel(account.channelType)
            }
        }
        // A set region counts as overseas only when it equals "Abroad", ignoring case. With no
        // region, app id "11" alone means overseas. For example, a guest with region "" and app id
        // "11" gives true.
        return if (!TextUtils.isEmpty(IHCoreConfig.getRegion())) "Abroad".equals(
            IHCoreConfig.getRegion(),
            ignoreCase = true
        ) else "11" == IHCoreConfig.getAppId()
    }

    override fun privacyCenterLanguage(): IHLanguageType {
        return IHPrivacyUtils.getPrivacyLanguage()
    }

    override fun showPrivacyPolicyIfNeeded() {
        // Returns at once while a version request is pending, so repeated calls from lifecycle
        // hooks do not stack requests.
        if (mIsFetchingPrivacyVersionCode) return
        // 已经登录的情况
        if (IHAccountComponent.getInstance().isLogin()) {
            // The request is sent only while the status is still -1. A successful response
            // replaces it, so later calls go straight to the status check below. A null response
            // leaves -1, so the next call asks again.
            if (mPvcStatus == -1) {
                // 未获取隐私政策更新状态
                mIsFetchingPrivacyVersionCode = true
                val onResponse = object : ZenriTecResponseCallback<UserPrivacyVersion> {
                    // The flag is cleared before the null check so a null response does not block
                    // later requests. Only status 0 leads to the dialog.
                    override fun onSuccess(data: UserPrivacyVersion?) {
                        mIsFetchingPrivacyVersionCode = false
                        if (data == null) {
                            return
                        }
                        mNewPvcVersion = data.pvcversion
                        mPvcStatus = data.pvcstatus

                        // 当前版本隐私未更新的话，继续展示之前的弹框
                        if (mPvcStatus == 0) {
                            showPrivacyDialog()
                        }
                    }

                    // A failed request leaves the version and status unchanged, so the next call
                    // retries.
                    override fun onFail(failMessage: ZenriTecFailMessage) {
                        mIsFetchingPrivacyVersionCode = false
                    }
                }
                val userId = IHAccountComponent.getInstance().getCurrentUserId() ?: ""
                // The foreign or domestic endpoint is chosen by isOverseas at request time; both
                // share one callback.
                if (isOverseas()) {
                    PrivacyApiService.getForeignService().getUserPrivacyVersion(userId).execute(onResponse)
                } else {
                    PrivacyApiService.getService().getUserPrivacyVersion(userId).execute(onResponse)
                }
            } else if (mPvcStatus == 0) {
                // 当前版本隐私未更新的话，继续展示之前的弹框
                showPrivacyDialog()
            }

            // 需要获取部分服务的授权状态(如华为数据共享协议)
            if (getDataSharingAgreementStatus() >= 0) {
                // 已同意过则直接获取一次，刷新数据库中的授权状态, 如果同意过但数据库值为无记录，会拉起授权弹框
                refreshDataSharingAgreementStatus()
            }
        } else { // 未登录
            // 没有region时先获取region
            if (TextUtils.isEmpty(IHCoreConfig.getRegion()) && (!IHEnvironmentComponent.getInstance()
                    .isZenriTec(UtilsModule.getApp()) || IHCoreConfig.getAppChannel() == "huawei")
            ) {
                // A guest with no region first fetches one, but only outside the zenriTec
                // environment or on the channel string checked above. checkGuestPrivacy runs
                // whether the fetch succeeds or fails, so the guest check always goes on.
                PlatformProfessionUtils.fetchRegion(object : RegionChangeNotify {
                    override fun regionChanged(region: String?) {
                        checkGuestPrivacy()
                    }

                    override fun onFail() {
                        checkGuestPrivacy()
                    }
                })
            }else{
                // The region is known or not needed here, so the guest check runs straight away.
                checkGuestPrivacy()
            }
        }

    }

    /** 检测并显示当前隐私状态， 若具有弹框显示权限的话 */
    private fun checkGuestPrivacy() {
        // 只在弹框展示过并且版本号没有获取的情况，请求一次版本号
        if (isShowedPvcDialog() && mNewPvcVersion <= 0) {
            // A version is requested only when some region already has a record and no version is
            // known yet. The pending check lives inside that branch, so a call made during a
            // request simply returns.
            if (mIsFetchingPrivacyVersionCode) return
            // 判断是否需要展示隐私政策
            mIsFetchingPrivacyVersionCode = true
            // On failure the comparison still runs with the old version, which may be -1, so a
            // missing record still leads to the dialog.
            val onResponse: ZenriTecResponseCallback<PrivacyVersion> =
                object : ZenriTecResponseCallback<PrivacyVersion> {
                    override fun onSuccess(data: PrivacyVersion?) {
                        mIsFetchingPrivacyVersionCode = false
                        // A null response clears the flag but skips the comparison, so nothing is
                        // shown in that case.
                        if (data == null) return
                        mNewPvcVersion = data.pvcversion
                        checkAndShowPrivacyDialog()
                    }

                    override fun onFail(failMessage: ZenriTecFailMessage) {
                        mIsFetchingPrivacyVersionCode = false

                        // 失败处理,默认展示对应版本(账号/游客）的隐私更新弹框
                        checkAndShowPrivacyDialog()
                    }
                }
            if (isOverseas()) {
                PrivacyApiService.getForeignService().getPrivacyVersion().execute(onResponse)
            } else {
                PrivacyApiService.getService().getPrivacyVersion().execute(onResponse)
            }
        } else {
            // With no record at all the comparison shows the dialog, because the region key is
            // missing. With a known version it compares directly.
            checkAndShowPrivacyDialog()
        }
    }

    /** 检测并显示当前隐私状态 */
    private fun checkAndShowPrivacyDialog() {
        // 当前地区记录的版本号为-1时，更新为最新的版本号
        val userRegion = IHAccountComponent.getInstance().getRegion()
        // Records are keyed by the account component's region string. A stored -1 is a placeholder
        // that gets replaced with the current version, which can itself still be -1.
        if (SPUtils.getInstance("sp_confirm_privacy")
                .contains(userRegion)
        ) {
            if (SPUtils.getInstance("sp_confirm_privacy")
                    .getInt(userRegion) == -1
            ) {
                SPUtils.getInstance("sp_confirm_privacy")
                    .put(userRegion, mNewPvcVersion)
            }
        }

        // 未展示过或者版本有更新
        if (!SPUtils.getInstance("sp_confirm_privacy")
                .contains(userRegion) || mNewPvcVersion > SPUtils.getInstance(
                "sp_confirm_privacy"
            ).getInt(userRegion)
        ) {
            // The dialog is requested when the region has no record or the server version is newer
            // than the stored one. For example, stored 3 and new 4 shows it. Stored -1 is first
            // replaced by 4, and since 4 > 4 is false it does not show.
            showPrivacyDialog()
        }
    }

    override fun showPrivacyCenterWithUserInfo(
        userInfo: String?,
        callback: InfoManagementCallback?
    ) {
        // Defaults to a portrait privacy centre.
        showPrivacyCenterWithUserInfo(userInfo, Configuration.ORIENTATION_PORTRAIT, callback)
    }

    override fun showPrivacyCenterWithUserInfo(
        userInfo: String?,
        orientation: Int,
        callback: InfoManagementCallback?
    ) {
        // Kept in the companion so the centre activities can read the orientation the caller asked
        // for.
        Companion.orientation = orientation
        mInfoManagementCallback = callback
        // 如果当前手机方向是竖屏，则使用竖屏activity 否则使用横屏activity
        val intent: Intent =
            if (Configuration.ORIENTATION_PORTRAIT == Companion.orientation) Intent(
                mContext, IHPortraitPrivacyCenterActivity::class.java
            ) else Intent(
                mContext, IHLandscapePrivacyCenterActivity::class.java
            )
        val bundle: Bundle = Bundle()
        bundle.putString("user_info", userInfo)
        intent.putExtras(bundle)
        // The NEW_TASK flag is required when mContext is not an Activity, which is the case when
        // initialize was given an application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        mContext?.startActivity(intent)
    }

    /**
     * 获取信息管理Callback
     */
    val infoManagementCallback: InfoManagementCallback?
        get() = mInfoManagementCallback

    /**
     * SDK会自判断是否应该显示
     */
    override fun showPrivacyDialog() {
        // shouldShowPrivacyDialog holds all the gating rules, so callers can call this without
        // checking first.
        if (!shouldShowPrivacyDialog()) { // 不该显示个人信息收集许可说明
            return
        }

        // 通知隐私弹框即将显示
        IHRouter.notifyAction("ih_sdk_action_privacy_show_dialog")

        // Set before starting the activity so any call arriving in the meantime is refused by
        // shouldShowPrivacyDialog. Nothing in this component resets it.
        isShowingPvcConfirmDialog = true
        val intent: Intent = Intent(mContext, PrivacyDescriptionActivity::class.java)
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // The description screen receives the version seen now, which is -1 if no fetch has
        // succeeded yet.
        intent.putExtra("new_version", mNewPvcVersion)
        mContext?.startActivity(intent)
    }

    /**
     * 是否显示过隐私申明Dialog，游客也包含在内
     *
     * @return 是否显示过
     */
    override fun isShowedPvcDialog(): Boolean {
        // Any entry for any region counts, so a record left by one region also marks the dialog as
        // shown for another.
        val values = SPUtils.getInstance("sp_confirm_privacy")
            .all
        return values != null && !values.isEmpty()
    }

    override fun isShowedPvcDialogForGuest(): Boolean {
        // A logged-in user always counts as having seen it, so shouldShowPrivacyDialog returns
        // false for every logged-in user.
        return if (IHAccountComponent.getInstance().isLogin()) true else isShowedPvcDialog()
    }

    override fun deletePrivacyConfirmRecordByChannel(isOverseas: Boolean) {
        // Maps the flag to "Abroad" or "Domestic". The record is removed only if the key matches
        // the region string that checkAndShowPrivacyDialog stored under.
        val userRegion = getRegion(isOverseas)
        if (SPUtils.getInstance("sp_confirm_privacy")
                .contains(userRegion)
        ) {
            SPUtils.getInstance("sp_confirm_privacy")
                .remove(userRegion)
        }
    }

    override fun setPvcStatus(pvcStatus: Int) {
        // Setting 0 makes the next showPrivacyPolicyIfNeeded open the dialog without a request.
        // Setting -1 forces the status to be fetched again.
        this.mPvcStatus = pvcStatus
    }

    override fun refreshDataSharingAgreementStatus(): Boolean {
        // Returns false without any request when the required companion app is absent, there is no
        // context or uid, or the account is unsupported. True only means a request was sent.
        if (!IHAppUtils.isHuaweiEduCenterInstalled()) {
            return false
        }
        val userId: String = IHAccountComponent.getInstance().getCurrentUserId() ?: ""

        // uid为空则认为未登录，直接返回不查询
        if (mContext == null || TextUtils.isEmpty(userId) || !supportHuaweiDataSharingAgreementStatus()) {
            return false
        }

        // The callback writes the row for the uid captured when the request was made.
        val tempUserId: String = userId
        PrivacyApiService.getHwService().getHWUserAgreeStatus(userId).execute(object : ZenriTecResponseCallback<HWUserAgreeStatus> {
                override fun onSuccess(data: HWUserAgreeStatus?) {
                    if (data == null) {
                        return
                    }
                    // The server status is cached first. A value of 0 or more is also written to
                    // the provider, while a negative value means no decision yet and opens the
                    // agreement activity. A failed request changes nothing.
                    IHPrivacyUtils.HUAWEI_DATA_SHARE_AGREEMENT_STATUS = data.status
                    if (data.status >= 0) {
                        saveDataSharingAgreementStatus(tempUserId, data.status)
                        return
                    }
                    if (mContext == null) {
                        return
                    }
                    val intent: Intent =
                        Intent(mContext, HWDataSharingAgreementActivity::class.java)
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    mContext?.startActivity(intent)
                }

                override fun onFail(failMessage: ZenriTecFailMessage) {
                }
            })

        return true
    }

    /**
     * 保存获取到的用户授权状态到数据库中
     *
     * @param uid    用户uid
     * @param status 授权状态
     */
    private fun saveDataSharingAgreementStatus(uid: String, status: Int) {
        // Does nothing without a context. The helper is given no selection, so which rows change
        // is up to it. The cached status is updated even when zero rows are reported.
        val context = mContext ?: return
        val uri: Uri = IHContentContract.buildHuaweiDataShareAgreementStatusUri(context)
        val values = ContentValues(2)
        values.put("uid", uid)
        values.put("status", status)
        val updateLines: Int = IHContentProviderHelper.updateAll(uri, values, null, null)
        IHPrivacyUtils.HUAWEI_DATA_SHARE_AGREEMENT_STATUS = status
        L.i(
            TAG,
            "Update huawei data sharing agreement status lines = $updateLines"
        )
    }

    /**
     * 是否支持华为数据授权状态
     *
     * 必须是华为渠道，且有uid，才支持授权
     *
     * @return true：支持 false：不支持
     */
    private fun supportHuaweiDataSharingAgreementStatus(): Boolean {
        val uid = IHAccountComponent.getInstance().getCurrentUserId()
        val account: IHAccountBean? = IHAccountComponent.getInstance().getCurrentAccount()
        // Supported only with a uid and a current account whose channel type is "9", ignoring
        // case, or which is bound to channel "9".
        return !TextUtils.isEmpty(uid) && null != account && ("9".equals(
            account.channelType,
            ignoreCase = true
        ) || account.isBindToChannel("9"))
    }

    override fun getDataSharingAgreementStatus(): Int {
        val userId: String = IHAccountComponent.getInstance().getCurrentUserId() ?: ""
        // -1 is returned in the same unsupported cases where refreshDataSharingAgreementStatus
        // sends nothing.
        if (mContext == null || TextUtils.isEmpty(userId) || !supportHuaweiDataSharingAgreementStatus()) {
            return -1
        }

        val uri: Uri = IHContentContract.buildHuaweiDataShareAgreementStatusUri(mContext)
        var status = -1
        // Reads the status column of the first row for this uid. A missing cursor, column or row
        // leaves -1.
        val cursor: Cursor? = IHContentProviderHelper.queryAll(
            uri,
            arrayOf("status"),
            "uid = ? ",
            arrayOf(userId),
            null)
        if (null != cursor) {
            val idx: Int = cursor.getColumnIndex("status")
            if (idx >= 0 && cursor.moveToFirst()) {
                status = cursor.getInt(idx)
            }
        }
        IHContentProviderHelper.closeCursor(cursor)
        // When no local status exists a server refresh is started, and it may open the agreement
        // activity. The return value is still -1 for this call. For example, with no row the
        // result is -1, the cache is set to -1 and a request is sent.
        if (status < 0) {
            //没有获取到则重新刷新
            refreshDataSharingAgreementStatus()
        }
        IHPrivacyUtils.HUAWEI_DATA_SHARE_AGREEMENT_STATUS = status
        return status
    }

    override fun setDataSharingAgreementStatus(
        newStatus: Boolean,
        zenriTecCallback: ZenriTecCallback?
    ) {
        // Without a uid or support the callback fails with code -1 and no request is made.
        val userId: String = IHAccountComponent.getInstance().getCurrentUserId() ?: ""
        if (TextUtils.isEmpty(userId) || !supportHuaweiDataSharingAgreementStatus()) {
            zenriTecCallback?.onFailure(FailMessage(-1, "Uid is null or context is null or not support !"))
            return
        }
        val tempUserId: String = userId

        // true is sent as 1 and false as 0. The local copy is written only after the server
        // accepts the change, then success is reported with null.
        PrivacyApiService.getHwService().setHWUserAgreeStatus(userId, if (newStatus) 1 else 0).execute(object : ZenriTecResponseCallback<Void?> {
                override fun onSuccess(data: Void?) {
                    saveDataSharingAgreementStatus(tempUserId, if (newStatus) 1 else 0)
                    zenriTecCallback?.onSuccess(null)
                }

                override fun onFail(failMessage: ZenriTecFailMessage) {
                    zenriTecCallback?.onFailure(IHNetworkUtils.failMessageTransfer(failMessage))
                }
            })
    }

    override fun showCheckPrivacyPolicyWithCompletion(ihPrivacyCompletionCallback: IHPrivacyCompletionCallback?) {
        // The completion callback goes through a static field on the activity rather than the
        // intent, so a later call replaces an earlier, still-waiting callback.
        val intent: Intent = Intent(mContext, PrivacyDialogActivity::class.java)
        PrivacyDialogActivity.mIHPrivacyCompletionCallback = ihPrivacyCompletionCallback
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        mContext?.startActivity(intent)
    }

    override fun showCheckPrivacyPolicyWithCompletion(
        activity: FragmentActivity?,
        ihPrivacyCompletionCallback: IHPrivacyCompletionCallback?
    ) {
        // The activity must not be null; this assertion throws otherwise.
        activity!!
        var content: CharSequence =
            activity.resources.getString(R.string.ih_privacy_dialog_content)
        var allBuilder = SpannableString(content)
        var a = 0
        // Every occurrence of the policy phrase, matched case-sensitively, becomes a span linking
        // to privacyURL. The cursor moves past each match so the search goes on after it. For
        // example, six-character matches at 10 and 40 give spans 10–16 and 40–46.
        while (a < allBuilder.length) {
            val string2 = activity.resources.getString(R.string.ih_privacy_two_privacy)
            val index: Int = allBuilder.toString().indexOf(string2, a, false)
            if (index < 0) {
                break
            }
            a = index + string2.length
            val web = privacyURL()
            allBuilder.setSpan(
                PrivacyDialogClickableSpan(activity, web, string2),
                index,
                a,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        // A second pass with a fresh cursor links every occurrence of the terms phrase to termsURL
        // over the same text.
        a = 0
        while (a < allBuilder.length) {
            val string1 = activity.resources.getString(R.string.ih_privacy_one_privacy)
            val i: Int = allBuilder.toString().indexOf(string1, a, false)
            if (i < 0) {
                break
            }
            a = i + string1.length
            val web = termsURL()
            allBuilder.setSpan(
                PrivacyDialogClickableSpan(activity, web, string1),
                i,
                a,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        val view: View = LayoutInflater.from(activity)
            .inflate(R.layout.zenritec_sdk_privacy_dialog_login_privacy_text, null, false)

        val mTVTitle = view.findViewById<TextView>(R.id.privacy_title_text)
        val mTVContent = view.findViewById<TextView>(R.id.privacy_tv_content)
        val mBtnCommit = view.findViewById<Button>(R.id.privacy_button_positive)
        val mCancelBtn = view.findViewById<TextView>(R.id.privacy_button_negative)

        // On a landscape phone the content height is capped so the buttons stay on screen; tablets
        // keep the full height.
        if (activity.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE && !IHDeviceUtils.isPad(
                activity
            )
        ) {
            mTVContent.setMaxHeight(
                activity.resources.getDimensionPixelOffset(R.dimen.dp_150)
            )
        }


        mTVTitle.text = activity.resources.getString(R.string.ih_privacy_title)
        // LinkMovementMethod lets the spans receive taps, and the transparent highlight hides the
        // tap flash.
        mTVContent.movementMethod = LinkMovementMethod.getInstance()
        mTVContent.highlightColor = Color.TRANSPARENT
        mTVContent.text = allBuilder

        // The dialog cannot be cancelled, so it closes only through the two buttons. Each reports
        // the choice and then dismisses with state loss allowed, so a dismiss after the state is
        // saved does not throw.
        val dialog = BaseDialog.Builder(activity)
            .setView(view)
            .setCancelable(false)
            .create()

        mBtnCommit.setOnClickListener {
            ihPrivacyCompletionCallback!!.onCompletion(true)
            dialog.dismissAllowingStateLoss()
        }

        mCancelBtn.setOnClickListener {
            ihPrivacyCompletionCallback!!.onCompletion(false)
            dialog.dismissAllowingStateLoss()
        }

        dialog.show(activity.supportFragmentManager, null)
    }

    override fun showCheckPrivacyPolicyWithOverseas(
        isOverseas: Boolean?,
        ihPrivacyCompletionCallback: IHPrivacyCompletionCallback?
    ) {
        // Like the single-argument overload, except it also hands the activity the overseas flag
        // through a static field.
        val intent = Intent(mContext, PrivacyDialogActivity::class.java)
        PrivacyDialogActivity.mIHPrivacyCompletionCallback = ihPrivacyCompletionCallback
        PrivacyDialogActivity.isOverseas = isOverseas
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        mContext?.startActivity(intent)
    }

    override fun shouldShowPrivacyDialog(): Boolean {
        // 弹框展示中，不再展示一次
        if (isShowingPvcConfirmDialog || isShowingPvcConfirmAgainDialog) {
            return false
        }

        // 已展示，不在展示一次
        if (isShowedPvcDialogForGuest()) {
            return false
        }

        // 海外不需要弹出
        if (IHAccountComponent.getInstance().isOverseas()) {
            return false
        }
        return true
    }

    override fun setPrivacyConfig(config: PrivacyConfig) {
        mPrivacyConfig = config
    }

 //获取Region
    private fun getRegion(isOverseas: Boolean): String {
        // These are the keys deletePrivacyConfirmRecordByChannel removes from the
        // "sp_confirm_privacy" records.
        return if (isOverseas) "Abroad" else "Domestic"
    }

    override fun hasAgreedPolicy(isOverseas: Boolean): Boolean {
        return false

    }

}
