/*
 * Holds the AB test configuration, from the server or from the caller, and the state that decides
 * when to ask the server. Nothing is requested until the launch-dismiss router action arrives.
 * After that, login, logout and network recovery each trigger handleCallback. Every server result
 * is written to memory and shared preferences and passed to the callback last given to
 * getABConfig. parseConfigData reduces a config list to the id fields that are sent with
 * statistics.
 */
package com.zenritec.sdk.lib.abtest.datasource

import android.os.Bundle
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zenritec.sdk.lib.ZenriTecRouter
import com.zenritec.sdk.lib.abtest.IHABTestComponent
import com.zenritec.sdk.lib.abtest.net.IHABTestNetBean
import com.zenritec.sdk.lib.abtest.net.IHABTestStatisticsBean
import com.zenritec.sdk.lib.callback.IHRouterGetMessageCallback
import com.zenritec.sdk.lib.persistence.sp.IHSpStorage
import com.zenritec.sdk.lib.statistics.IHStatisticsComponent
import com.zenritec.sdk.lib.utils.L
import com.zenritec.sdk.lib.utils.NetworkChangeUtils
import com.zenritec.sdk.lib.utils.net.callback.IHNetworkChangeCallback
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Description:AB测试数据源
 * 包含获取服务器测试AB配置数据，获取SDK外层AB配置，转换上报数据
 */
object IHABTestDataSource : IHNetworkChangeCallback {

    /**
     * Only one listener is kept: each getABConfig call replaces the previous one, and
     * handleCallback results go to whichever was set last.
     */
    private var mCallback: ((String) -> Unit)? = null


    /**
     * 是否同意隐私政策
     */
    private val mIsReadyProtocol = AtomicBoolean(false)
    private const val ABTEST_CONFIG = "abtest_config"

    /**
     * Set from the preference cache by getABConfig and from the server by handleCallback.
     */
    internal var mServerABTestData = ""

    /**
     * 由IHPublicABTestApi传入的外部AB测试配置信息
     */
    private var mUserABTestData = ""

    /**
     * Updated by the login and logout actions and sent with each request; it is null until one of
     * them fires or when the bundle lacks user_id.
     */
    internal var mUid: String? = null
    private val mSp by lazy {
        IHSpStorage.getInstance("ih_sdk_abtest")
    }

    /**
     * The listener unbinds itself on first use, so the protocol flag, the first request and the
     * login, logout and network bindings are set up once per launch-dismiss event.
     */
    fun initialize() {
        ZenriTecRouter.getInstance().bindAction("ih_launch_dismiss_action", object : IHRouterGetMessageCallback {
            override fun routerCallback(action: String, bundle: Bundle?) {
                L.d(IHABTestComponent.getInstance().getComponentName(), "LAUNCH_DISMISS_ACTION")
                ZenriTecRouter.getInstance()
                    .unbindAction("ih_launch_dismiss_action", this)
                mIsReadyProtocol.set(true)
                L.d(IHABTestComponent.getInstance().getComponentName(), "requestConfig agree protocol")
                handleCallback()
                NetworkChangeUtils.getInstance().addNetworkStatusChangedNotification(this@IHABTestDataSource)
                ZenriTecRouter.getInstance().bindAction("account_login_action", object : IHRouterGetMessageCallback {
                    override fun routerCallback(action: String, bundle: Bundle?) {
                        L.d(IHABTestComponent.getInstance().getComponentName(), "requestConfig login")
                        mUid = bundle?.getString("user_id")
                        handleCallback()
                    }

                })
                ZenriTecRouter.getInstance().bindAction("account_logout_action", object : IHRouterGetMessageCallback {
                    override fun routerCallback(action: String, bundle: Bundle?) {
                        L.d(IHABTestComponent.getInstance().getComponentName(), "requestConfig logout")
                        mUid = bundle?.getString("user_id")
                        handleCallback()
                    }

                })

            }

        })
    }

    /**
     * A loss of network is ignored; only regaining it triggers a new request.
     */
    override fun currentNetWorkIsAvailable(isAvailable: Boolean) {
        if (isAvailable) {
            L.d(IHABTestComponent.getInstance().getComponentName(), "requestConfig network")
            handleCallback()
        }
    }

    /**
     * Writing to preferences before invoking the callback means the next getABConfig call returns
     * this value even if the app restarts.
     */
    internal fun handleCallback() {
        IHABTestNetworkManager.requestConfig(mUid) {
            mServerABTestData = it
            mSp.putString(ABTEST_CONFIG, it)
            mCallback?.invoke(it)
        }
    }

    /**
     * Example: with "" cached and no launch-dismiss event yet, result("") is called and the method
     * returns; the request then happens once that action fires. With a non-empty cache, no request
     * is made here, and the value is only reported.
     */
    fun getABConfig(result: (String) -> Unit) {
        mCallback = result
        val data = mSp.getString(ABTEST_CONFIG)
        mServerABTestData = data
        result(data)
        if (data.isEmpty()) {
            if (!mIsReadyProtocol.get()) {
                return
            }
            handleCallback()
        } else {
            IHStatisticsComponent.getInstance().onEventForSDKInternal("1002400", mapOf(Pair("abconfig", parseConfigData(data))))
        }

    }


    fun getServerABConfigDirectly(): String {
        return mServerABTestData
    }

    /**
     * 设置由IHPublicABTestApi传入的外部AB测试配置信息
     */
    fun setUserABTestConfig(data: String?) {
        // Normalizes null to "" so getUserABTestConfigDirectly never returns null.
        this.mUserABTestData = if (data.isNullOrEmpty()) "" else data
    }

    fun getUserABTestConfigDirectly(): String {
        return mUserABTestData
    }


    /**
     * Expects a JSON array of IHABTestNetBean. An entry is kept if at least one of abtest_id,
     * resource or policy_id is non-empty. For example, an array with one entry having only
     * abtest_id set yields a one-element list, and an array whose entries are all empty yields
     * null. Any parse exception also yields null.
     */
    fun parseConfigData(config: String): String? {
        val statisticsData: MutableList<IHABTestStatisticsBean> = mutableListOf()
        try {
            val abTestList: MutableList<IHABTestNetBean> =
                Gson().fromJson(config, object : TypeToken<ArrayList<IHABTestNetBean>>() {}.type)
            // map is used only for its side effect of filling statisticsData; its result is
            // discarded.
            abTestList.map {
                if (it.abtest_id.isNullOrEmpty() && it.resource.isNullOrEmpty() && it.policy_id.isNullOrEmpty()) {

                } else {
                    statisticsData.add(IHABTestStatisticsBean(it.abtest_id, it.resource, it.policy_id))
                }
            }
            if (statisticsData.isEmpty()) {
                return null
            }
            return Gson().toJson(statisticsData)
        } catch (e: Exception) {
            return null
        }
    }


}
