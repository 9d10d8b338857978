/*
 * Maps string codes to IThird implementations, creates them by reflection and keeps one cached
 * instance per code. The init block fills three tables: app channel to code, login channel type to
 * code, and code to class name. createThird() starts from IHCoreConfig.appChannel and
 * createThirdAuthorize starts from a login channel type, and both end in createThird(code), which
 * loads the class, calls onCreate with the stored context and caches the result. onCreate must run
 * first, or instances are returned without being initialised or cached. onDestroy forwards to
 * every cached instance.
 */
package com.zenritec.sdk.lib.account.utils

import android.content.Context
import android.text.TextUtils

import com.zenritec.sdk.lib.thirdapi.IThird
import com.zenritec.sdk.lib.thirdapi.IThirdAuthorize
import com.zenritec.sdk.lib.utils.IHCoreConfig
import com.zenritec.sdk.lib.utils.L

/**
 *
 * 创建第三方实例的工具类
 */
object IHAccountThirdFactoryUtils {

    /**
     * 第三方code和类名的对应
     */
    private val classMap = HashMap<String, String>()

    /**
     * 第三方code和已创建实例的缓存
     */
    private val cacheMap = HashMap<String, IThird>()

    /**
     * 渠道和第三方code的对应关系
     */
    private val thirdChannelMap = HashMap<String, String>()

    /**
     * 登录渠道类型和第三方code的对应关系
     */
    private val loginChannelMap = HashMap<String, String>()
    /**
     * Holds the application context set by onCreate. While it is null, createThird builds a new
     * instance on every call and never calls its onCreate.
     */
    private var mContext: Context? = null
    fun onCreate(context: Context): Boolean {
        mContext = context.applicationContext
        return true
    }

    /**
     * Returns the live iterator over the cache, so a remove through it drops that cached instance.
     */
    fun iterator(): MutableIterator<MutableMap.MutableEntry<String, IThird>> {
        return cacheMap.iterator()
    }

    /**
     * 通过类名创建第三方实例，不传入对应的类型，直接根据主渠道适配相应的对象
     */
    @Synchronized
    fun createThird(): IThird? {
        // The app channel is translated to a code first, e.g. "bbkpad" gives "bbk". An app channel
        // with no entry yields null.
        val registerChannel = thirdChannelMap[IHCoreConfig.appChannel]
        return if (registerChannel != null) createThird(registerChannel) else null
    }

    @Synchronized
    fun createThird(registerChannel: String): IThird? {
        // An empty code returns null before any table lookup.
        if (TextUtils.isEmpty(registerChannel)) return null
        // A cache hit returns the same instance with no reflection.
        var third = cacheMap[registerChannel]
        if (third == null) {
            val aldChannelClassStr = classMap[registerChannel]
            if (aldChannelClassStr != null) {
                try {
                    val clazz = Class.forName(aldChannelClassStr)
                    // The "bbk" class is read as a Kotlin object singleton through objectInstance.
                    // That value is null when the class is not an object.
                    if (registerChannel.equals("bbk", ignoreCase = true)) {
                        // 兼容 kotlin  object  类型  单例模式反射获取实例
                        val instanceField = (clazz.kotlin.objectInstance)
                        third = instanceField as IThird?
                    } else {
                        // Every other class needs a public no-argument constructor; if it has
                        // none, the exception is caught below.
                        third = clazz.getConstructor().newInstance() as IThird
                    }
                    // The instance is initialised and cached only when a context exists, so one
                    // built before onCreate is handed back uninitialised and rebuilt on the next
                    // call.
                    if (mContext != null && third != null) {
                        third.onCreate(mContext!!)
                        cacheMap[registerChannel] = third
                    }
                } catch (e: Exception) {
                    // Failures such as an unknown class or a failed cast are logged and swallowed,
                    // and null comes back. If the instance's own onCreate threw, that uncached
                    // instance is returned instead.
                    L.e(e.toString())
                }
            }
        }
        return third
    }

    /**
     * 根据的登录渠道的类型，创建对应的登录实例
     */
    fun createThirdAuthorize(loginChannel: String?): IThirdAuthorize? {
        // Typed as Any? so the check below can drop an IThird that does not implement
        // IThirdAuthorize.
        var third: Any? = null
        // For example, a login type of "20" resolves to the code "bbk".
        val registerChannel = getRegisterTypeByChannelType(loginChannel)
        if (registerChannel != null) {
            third = createThird(registerChannel)
        }
        // Null covers an unknown login type, a failed creation, and an instance that does not
        // implement IThirdAuthorize.
        return if (third is IThirdAuthorize) {
            third
        } else null
    }

    /**
     * 通过登录渠道获取第三方code
     */
    fun getRegisterTypeByChannelType(loginChannel: String?): String? {
        // A null loginChannel is a valid HashMap key. No null key is ever stored, so it yields
        // null.
        return loginChannelMap[loginChannel]
    }

    /**
     * Only cached instances are notified, and each is then dropped from the cache, so a later
     * createThird builds and initialises a new one.
     */
    fun onDestroy() {
        val cached = iterator()
        while (cached.hasNext()) {
            cached.next().value.onDestroy()
            cached.remove()
        }
    }

    /**
     * Several app channels share one code, and "huawei" has two login types, "9" and "14". Codes
     * such as "weixin", "QQ" and "facebook" have no app-channel entry, so createThird() never
     * picks them. They are reached only through a login type.
     */
    init {
        classMap["weixin"] = "com.zenritec.library.accountsdk.wx.WXHelper"
        loginChannelMap["3"] = "weixin"
        classMap["QQ"] = "com.zenritec.library.accountsdk.qq.QQHelper"
        loginChannelMap["4"] = "QQ"
        classMap["facebook"] = "com.zenritec.library.accountsdk.fb.FaceBookHelper"
        loginChannelMap["6"] = "facebook"
        classMap["huawei"] = "com.zenritec.library.accountsdk.huawei.HuaweiHelper"
        loginChannelMap["9"] = "huawei"
        thirdChannelMap["huawei"] = "huawei"
        loginChannelMap["14"] = "huawei"
        thirdChannelMap["hwglobal"] = "huawei"
        classMap["vivo"] = "com.zenritec.library.accountsdk.vivopay.VivoHelper"
        loginChannelMap["10"] = "vivo"
        thirdChannelMap["vivo"] = "vivo"
        classMap["oppo"] = "com.zenritec.library.accountsdk.oppo.OppoHelper"
        loginChannelMap["11"] = "oppo"
        thirdChannelMap["oppo"] = "oppo"
        classMap["xiaomi"] = "com.zenritec.sdk.lib.xiaomi.account.IHMILoginComponent"
        loginChannelMap["17"] = "xiaomi"
        thirdChannelMap["xiaomi"] = "xiaomi"
        thirdChannelMap["xmlyott"] = "xiaomi"
        classMap["honor"] = "com.zenritec.sdk.lib.account.honor.IHHonorLoginComponent"
        loginChannelMap["22"] = "honor"
        thirdChannelMap["honor"] = "honor"
        classMap["lenovomm"] = "com.zenritec.sdk.lib.account.lenovo.IHLenovoLoginComponent"
        loginChannelMap["23"] = "lenovomm"
        thirdChannelMap["lenovomm"] = "lenovomm"
        thirdChannelMap["lenovommott"] = "lenovomm"
        thirdChannelMap["lenovommtouott"] = "lenovomm"
        classMap["xiaodu"] = "com.zenritec.library.xiaodu.XiaoduHelper"
        loginChannelMap["18"] = "xiaodu"
        thirdChannelMap["xiaodu"] = "xiaodu"
        thirdChannelMap["xiaodulocal"] = "xiaodu"
        classMap["bbk"] = "com.zenritec.sdk.lib.bbk.login.IHBBKLoginProxy"
        loginChannelMap["20"] = "bbk"
        thirdChannelMap["bbk"] = "bbk"
        thirdChannelMap["bbkpi"] = "bbk"
        thirdChannelMap["bbkjjj"] = "bbk"
        thirdChannelMap["bbkjjjpi"] = "bbk"
        thirdChannelMap["bbkpad"] = "bbk"
        thirdChannelMap["bbkpadpi"] = "bbk"
        thirdChannelMap["bbkpadpis8"] = "bbk"
        classMap["huantv"] = "com.zenritec.sdk.lib.huan.HuanOTTHelper"
        loginChannelMap["21"] = "huantv"
        thirdChannelMap["tcl"] = "huantv"
        thirdChannelMap["changhong"] = "huantv"
    }
}
