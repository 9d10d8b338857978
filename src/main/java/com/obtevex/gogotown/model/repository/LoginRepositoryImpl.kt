/*
 * Builds a signed parameter map for each LoginRepository operation and sends it through
 * NetServices. Every method fills a HashMap with app version, device type, device id, platform and
 * a timestamp in seconds, then adds the user's identity. It joins the entries in key order, signs
 * that string with HttpSignTools and stores the signature under "sign" before the request is made.
 * Login takes its identity from the ResultMessage, while the other calls read it from
 * LoginInfoHolder, so they carry uid and utoken only once a logged-in user is held there.
 */
package com.obtevex.gogotown.model.repository

import com.obtevex.gogotown.bean.LoginInfoHolder
import com.obtevex.gogotown.bean.UserInfo
import com.obtevex.gogotown.bean.UserInfoX
import com.obtevex.gogotown.model.api.NetServices
import com.obtevex.gogotown.model.bean.OrderBean
import com.obtevex.gogotown.model.bean.ProductListBean
import com.obtevex.gogotown.network.ZenriTecBaseRepository
import com.obtevex.gogotown.network.bean.ZenriTecResult
import com.zenritec.library.accountsdk.AccountHelp
import com.zenritec.sdk.lib.network.core.HttpSignTools
import com.zenritec.sdk.lib.thirdapi.model.ResultMessage
import com.zenritec.sdk.lib.utils.IHUtilHelper
import java.util.TreeMap

/**
 * 应用登录仓库实现类
 *
 * @ Notes
 * 继承自 [ZenriTecBaseRepository]，实现 [LoginRepository] 接口。
 */
class LoginRepositoryImpl : ZenriTecBaseRepository(), LoginRepository {
    /**
     * Takes uid and ticket from the passed ResultMessage instead of LoginInfoHolder.
     */
    override suspend fun login(result: ResultMessage): ZenriTecResult<UserInfo> {
        val map = HashMap<String, String>()
        // Integer division turns milliseconds into whole seconds, for example 1700000000123
        // becomes "1700000000".
        val timestamp = (System.currentTimeMillis() / 1000).toString()
        map["app_version"] = "2.12.5"
        val deviceType = if (IHUtilHelper.getInstance().isPad()) "pad" else "phone"
        val mDeviceId = AccountHelp.getInstance().deviceId
        map["device_type"] = deviceType
        map["deviceid"] = mDeviceId
        map["platform"] = "android"
        map["ticket"] = result.ticket
        map["timestamp"] = timestamp
        map["uid"] = result.userid
        // 参数按键排序后以 key=value&... 拼接，用于签名
        val sortedPairs = mutableListOf<String>()
        // TreeMap orders keys by String.compareTo, so "device_type" comes before "deviceid"
        // because '_' sorts before 'i'. The result is app_version, device_type, deviceid,
        // platform, ticket, timestamp, uid.
        TreeMap(map).forEach {
            sortedPairs.add("${it.key}=${it.value}")
        }
        val params =
            sortedPairs.joinToString("&")
        // The signature is added only after the string is built, so it never covers itself, and
        // any entry put into map after this line would be sent unsigned.
        map["sign"] = HttpSignTools.buildAppParamSign(params)
        // The whole map, sign included, goes to the NetServices instance from getService, and
        // safeApiCall with executeResponse turns the reply into an ZenriTecResult<UserInfo>.
        return safeApiCall({
            executeResponse(getService(NetServices::class.java).login(map))
        })
    }

    override suspend fun logOut(): ZenriTecResult<Boolean> {
        val map = HashMap<String, String>()
        val timestamp = (System.currentTimeMillis() / 1000).toString()
        map["app_version"] = "2.12.5"
        val deviceType = if (IHUtilHelper.getInstance().isPad()) "pad" else "phone"
        val mDeviceId = AccountHelp.getInstance().deviceId
        map["device_type"] = deviceType
        map["deviceid"] = mDeviceId
        map["platform"] = "android"
        map["timestamp"] = timestamp
        // Without a held user the request is signed and sent with only the device fields. When a
        // user exists, uid is always added, but utoken is left out if the nested utoken value is
        // null.
        if (null != LoginInfoHolder.getLoginedUser()) {
            map["uid"] = LoginInfoHolder.getLoginedUserId().toString()
            LoginInfoHolder.getLoginedUser()?.utoken?.utoken?.let { map["utoken"] = it }
        }

        val sortedPairs = mutableListOf<String>()
        // The key order here is app_version, device_type, deviceid, platform, timestamp, uid,
        // utoken, and uid and utoken drop out when they were not set above.
        TreeMap(map).forEach {
            sortedPairs.add("${it.key}=${it.value}")
        }
        val params =
            sortedPairs.joinToString("&")
        map["sign"] = HttpSignTools.buildAppParamSign(params)
        return safeApiCall({
            executeResponse(getService(NetServices::class.java).logOut(map))
        })
    }

    /**
     * Uses the same signed layout as logOut and differs only in the endpoint and the UserInfoX
     * result.
     */
    override suspend fun getUserInfo(): ZenriTecResult<UserInfoX> {
        val map = HashMap<String, String>()
        val timestamp = (System.currentTimeMillis() / 1000).toString()
        map["app_version"] = "2.12.5"
        val deviceType = if (IHUtilHelper.getInstance().isPad()) "pad" else "phone"
        val mDeviceId = AccountHelp.getInstance().deviceId
        map["device_type"] = deviceType
        map["deviceid"] = mDeviceId
        map["platform"] = "android"
        map["timestamp"] = timestamp
        if (null != LoginInfoHolder.getLoginedUser()) {
            map["uid"] = LoginInfoHolder.getLoginedUserId().toString()
            LoginInfoHolder.getLoginedUser()?.utoken?.utoken?.let { map["utoken"] = it }
        }

        val sortedPairs = mutableListOf<String>()
        TreeMap(map).forEach {
            sortedPairs.add("${it.key}=${it.value}")
        }
        val params =
            sortedPairs.joinToString("&")
        map["sign"] = HttpSignTools.buildAppParamSign(params)
        return safeApiCall({
            executeResponse(getService(NetServices::class.java).getUserInfo(map))
        })
    }

    /**
     * Builds the same parameters as getUserInfo and differs only in the endpoint and the
     * ProductListBean result.
     */
    override suspend fun getProductList(): ZenriTecResult<ProductListBean> {
        val map = HashMap<String, String>()
        val timestamp = (System.currentTimeMillis() / 1000).toString()
        map["app_version"] = "2.12.5"
        val deviceType = if (IHUtilHelper.getInstance().isPad()) "pad" else "phone"
        val mDeviceId = AccountHelp.getInstance().deviceId
        map["device_type"] = deviceType
        map["deviceid"] = mDeviceId
        map["platform"] = "android"
        map["timestamp"] = timestamp
        if (null != LoginInfoHolder.getLoginedUser()) {
            map["uid"] = LoginInfoHolder.getLoginedUserId().toString()
            LoginInfoHolder.getLoginedUser()?.utoken?.utoken?.let { map["utoken"] = it }
        }

        val sortedPairs = mutableListOf<String>()
        TreeMap(map).forEach {
            sortedPairs.add("${it.key}=${it.value}")
        }
        val params =
            sortedPairs.joinToString("&")
        map["sign"] = HttpSignTools.buildAppParamSign(params)
        return safeApiCall({
            executeResponse(getService(NetServices::class.java).getProductList(map))
        })
    }

    /**
     * Adds product_id as the only request-specific parameter, and it is signed with the rest.
     */
    override suspend fun createOrder(product_id: String): ZenriTecResult<OrderBean> {
        val map = HashMap<String, String>()
        val timestamp = (System.currentTimeMillis() / 1000).toString()
        map["app_version"] = "2.12.5"
        val deviceType = if (IHUtilHelper.getInstance().isPad()) "pad" else "phone"
        val mDeviceId = AccountHelp.getInstance().deviceId
        map["device_type"] = deviceType
        map["deviceid"] = mDeviceId
        map["platform"] = "android"
        map["product_id"] = product_id
        // In sorted order, product_id falls after platform ('l' precedes 'r') and before
        // timestamp.
        map["timestamp"] = timestamp
        if (null != LoginInfoHolder.getLoginedUser()) {
            map["uid"] = LoginInfoHolder.getLoginedUserId().toString()
            LoginInfoHolder.getLoginedUser()?.utoken?.utoken?.let { map["utoken"] = it }
        }

        val sortedPairs = mutableListOf<String>()
        TreeMap(map).forEach {
            sortedPairs.add("${it.key}=${it.value}")
        }
        val params =
            sortedPairs.joinToString("&")
        // As in the other methods, the signature covers product_id and is sent alongside it in the
        // same map.
        map["sign"] = HttpSignTools.buildAppParamSign(params)
        return safeApiCall({
            executeResponse(getService(NetServices::class.java).createOrder(map))
        })
    }
}
