/*
 * Implements the platform API. initialize stores the context and sets up the config, in-app event
 * and web-kit market handling, while operation-window, pre-publish and in-app event calls are
 * forwarded to their components. getAppInfo fetches app records, stores them by app id in the
 * shared mIHAppInfo map, then has getProviderInfo resolve each other app's IHContentProvider into
 * SupportAppInfoManager, and finally calls getUnionId. The union id comes from preferences, or
 * else from the first sibling app's provider that returns one, or else it is generated; it is then
 * saved. initialize must run first so that mContext is set for these lookups.
 */
package com.zenritec.sdk.lib.platform

import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import android.content.pm.ProviderInfo
import android.database.Cursor
import android.net.Uri
import android.text.TextUtils

import androidx.fragment.app.FragmentActivity

import com.zenritec.sdk.lib.network.core.bean.ZenriTecFailMessage
import com.zenritec.sdk.lib.network.core.callback.ZenriTecResponseCallback
import com.zenritec.sdk.lib.network.rx.execute
import com.zenritec.sdk.lib.network.utils.IHNetworkUtils
import com.zenritec.sdk.lib.platform.api.PlatformApiService
import com.zenritec.sdk.lib.platform.config.IHConfigComponent
import com.zenritec.sdk.lib.platform.inappevent.IHInAppEventComponent
import com.zenritec.sdk.lib.platform.inappevent.listener.IInAppEventCompleteListener
import com.zenritec.sdk.lib.platform.inappevent.listener.IInAppEventListener
import com.zenritec.sdk.lib.platform.model.AppInfo
import com.zenritec.sdk.lib.platform.model.AppInfoList
import com.zenritec.sdk.lib.platform.model.SupportAppInfo
import com.zenritec.sdk.lib.platform.modular.SupportAppInfoManager
import com.zenritec.sdk.lib.platform.operation.IHOperationComponent
import com.zenritec.sdk.lib.platform.operation.IHPublicOperationApi
import com.zenritec.sdk.lib.platform.prepublish.IHPrePublishSwitchComponent
import com.zenritec.sdk.lib.platform.provider.IHContentProvider
import com.zenritec.sdk.lib.platform.provider.IHContentProviderHelper
import com.zenritec.sdk.lib.platform.utils.IHWebKitMarketModule
import com.zenritec.sdk.lib.platform.webkit.MarketSchemeHandler
import com.zenritec.sdk.lib.thirdapi.ZenriTecCallback
import com.zenritec.sdk.lib.utils.IHCoreConfig
import com.zenritec.sdk.lib.utils.IHUnionUtils
import com.zenritec.sdk.lib.utils.L
import com.zenritec.sdk.lib.utils.content.IHContentContract
import com.zenritec.sdk.lib.utils.persistence.SPUtils
import com.zenritec.sdk.lib.webkit.IHWebKitComponent

class IHPlatformComponent : IHPublicPlatformApi {

    /**
     * Set only by initialize; until then getApplicationContext returns null, and the
     * package-manager and content-resolver lookups yield null.
     */
    private var mContext: Context? = null

    override fun getApplicationContext(): Context? {
        return mContext
    }

    override fun initialize(context: Context) {
        mContext = context
        IHConfigComponent.getInstance().initialize(context)
        IHInAppEventComponent.initialize(context)
        IHWebKitComponent.getInstance().registerHandler(MarketSchemeHandler())
        IHWebKitComponent.getInstance().registerModule(IHWebKitMarketModule::class.java)
    }

    override fun enableAuditSwitch() {
        IHPrePublishSwitchComponent.initialize()
    }

    override fun isCanShow(moduleName: String?): Boolean {
        return IHPrePublishSwitchComponent.isOpen(moduleName!!)
    }

    override fun getAppInfo(appIds: String,   appInfoCallback: ZenriTecCallback) {

        // Queries by the caller's appIds string, with the platform fixed to android and the
        // channel taken from IHCoreConfig.
        val call = PlatformApiService.getInfoService()
                .getAppInfo(appIds, "android", IHCoreConfig.getAppChannel())
        call.execute(
            object : ZenriTecResponseCallback<AppInfoList> {
                                    override fun onSuccess(data: AppInfoList?) {
                                        // When data is null, neither onSuccess nor onFailure is
                                        // called.
                                        if (data != null) {
                                            val listApp = data.appInfoList
                                            if (listApp != null && !listApp.isEmpty()) {
                                                for (item in listApp) {
                                                    // Keyed by appid, so a repeated id keeps the last
                                                    // record; records from earlier calls stay in the
                                                    // map.
                                                    mIHAppInfo[item.appid] = item
                                                }
                                                // Provider and union-id lookups run only for a
                                                // non-empty list; onSuccess is reported either way,
                                                // always with null.
                                                getProviderInfo()
                                            }
                                             appInfoCallback.onSuccess(null);
                                        }
                                    }

                                    override fun onFail(failMessage: ZenriTecFailMessage) {
                                        appInfoCallback.onFailure(IHNetworkUtils.failMessageTransfer(failMessage));
                                    }
                                })
    }

    private fun getProviderInfo() {
        if (mIHAppInfo.isEmpty()) {
            return
        }
        val pm: PackageManager? = mContext?.getPackageManager()
        // Replaced with a fresh map on every run, so apps found by earlier lookups do not linger
        // in SupportAppInfoManager.
        SupportAppInfoManager.getInstance().mSupportAppInfos  = HashMap()
        for (appInfo in mIHAppInfo.values) {
            var cn: ComponentName? = null
            // app_scheme is used as the other app's package name, and the provider class name is
            // fixed, so only apps that ship IHContentProvider under that exact name are found.
            if (appInfo?.app_scheme != null) {
                cn = ComponentName(appInfo.app_scheme!!,
                    "com.zenritec.sdk.lib.platform.provider.IHContentProvider")
            }
            // Skips this app's own package, so getUnionId never queries its own provider.
            if (TextUtils.equals(appInfo?.app_scheme, mContext?.packageName)) {
                continue
            }
            val supportAppInfo = SupportAppInfo()
            supportAppInfo.packageName = appInfo?.app_scheme
            supportAppInfo.appInfo = appInfo
            var pi: ProviderInfo? = null
            // getProviderInfo throws when the component is absent; the exception skips
            // setProviderInfo, and the app is still recorded below.
            try {
                if (cn != null) {
                    pi = pm?.getProviderInfo(cn, 0)
                }
                supportAppInfo.providerInfo = pi
            } catch (ignored: Exception) {
                // 未安装对应 provider 时忽略
            }
            // Keyed by app_scheme, so two records for the same package collapse to the last one.
            if (appInfo != null) {
                SupportAppInfoManager.getInstance().mSupportAppInfos!!.put(appInfo.app_scheme, supportAppInfo)
            }
        }
        // Runs after the provider map is rebuilt, so the provider search sees the current set of
        // apps.
        getUnionId()
    }

    override fun getUnionId() {
        // Lookup order is the in-memory UNION_ID, then the value stored in sp_one_key_login, then
        // other apps' providers, then a newly generated id.
        if (TextUtils.isEmpty(UNION_ID)) {
            UNION_ID =
                SPUtils.getInstance("sp_one_key_login").getString("sp_key_union_id")
        }
        // Only the provider and generate path writes back to preferences; an id already in memory
        // or read from preferences is not rewritten.
        if (TextUtils.isEmpty(UNION_ID)) {
            val resolver = mContext?.getContentResolver()
            if (SupportAppInfoManager.getInstance().mSupportAppInfos != null) {
                for (appInfo in SupportAppInfoManager.getInstance().mSupportAppInfos!!.values) {
                    // Apps whose provider could not be resolved are skipped.
                    val providerInfo = appInfo.providerInfo ?: continue
                    try {
                        val uri: Uri = IHContentContract.buildUnionIdUri(providerInfo.authority)
                        val cursor: Cursor? = resolver?.query(uri, null, null, null, null, null)
                        try {
                            // Only the first row's COLUMN_NAME value is read; an empty cursor leaves
                            // UNION_ID unchanged, and the next app is tried.
                            if (cursor != null && cursor.count > 0) {
                                if (cursor.moveToFirst()) {
                                    UNION_ID =
                                        cursor.getString(cursor.getColumnIndex(IHContentProvider.COLUMN_NAME))
                                }
                            }
                        } finally {
                            IHContentProviderHelper.closeCursor(cursor)
                        }
                    } catch (e: Exception) {
                        // A query or read failure is logged, and the loop goes on to the next
                        // provider.
                        L.e(e.message)
                    }
                    if (!TextUtils.isEmpty(UNION_ID)) {
                        // Stops at the first provider that yields a non-empty id, so the map's
                        // iteration order decides which app wins when several answer.
                        break
                    }
                }
            }
            if (TextUtils.isEmpty(UNION_ID)) {
                // Reached only when no stored value or provider gave an id.
                UNION_ID = IHUnionUtils.generateUnionId()
            }
            UNION_ID?.let {
                SPUtils.getInstance("sp_one_key_login").put("sp_key_union_id", it)
            }
        }
    }

    override fun checkInAppEvents(listener: IInAppEventListener) {
        IHInAppEventComponent.checkInAppEvents(listener)
    }

    override fun showInAppEventsPage(context: Context,completeListener: IInAppEventCompleteListener) {
        IHInAppEventComponent.showInAppEventsPage(context, completeListener)
    }

    override fun hideInAppEventsPage(completeListener: IInAppEventCompleteListener) {
        IHInAppEventComponent.hideInAppEventsPage(completeListener)
    }

    override fun enableOperationWindow() {
        IHOperationComponent.enableOperationWindow()
    }

    override fun fetchOperationWindowTextWithType(type: Int): String? {
        return IHOperationComponent.fetchOperationWindowTextWithType(type)
    }

    override fun fetchAppOperationWindowWithType(type: Int): Map<Any, Any>? {
        return IHOperationComponent.fetchAppOperationWindowWithType(type)
    }

    override fun showOperationWindow(activity: FragmentActivity, type: Int,
                                   listener: IHPublicOperationApi.IOperationWindowListener?) {
        IHOperationComponent.showOperationWindow(activity, type, listener)
    }

    override fun hideOperationWindow(listener: IHPublicOperationApi.IOperationWindowListener) {
        IHOperationComponent.hideOperationWindow(listener)
    }

    override fun destroy() {
    }

    override fun getComponentName(): String {
        return  "IHPlatformComponent";
    }

    companion object {

        /**
         * Process-wide cache of the union id, exposed to Java as a static; getUnionId fills it in
         * place and returns nothing.
         */
        @JvmStatic
        var UNION_ID: String? = null

        @Volatile
        private var instance: IHPublicPlatformApi? = null

        /**
         * Double-checked lazy creation: the outer check skips the lock once the instance exists,
         * and the inner check stops a second instance when two threads race past the first check.
         */
        @JvmStatic
        fun getInstance(): IHPublicPlatformApi {
            if (null == instance) {
                synchronized(IHPlatformComponent::class) {
                    if (null == instance) instance = IHPlatformComponent()
                }
            }
            return instance!!
        }

        @JvmStatic
        @Volatile
        var mIHAppInfo: MutableMap<String?, AppInfo> =
            HashMap()
    }
}
