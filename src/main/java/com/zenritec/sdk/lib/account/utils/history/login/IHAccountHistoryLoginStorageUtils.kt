/*
 * Stores and reads back the list of users who have logged in before, with mainland and overseas
 * logins kept apart. Both public save methods go through one private writer: it turns a
 * LoginOrderResultBean into IHHistoryUser items, serializes them to JSON with Gson, and writes the
 * string into one shared IHSpStorage instance under a region-specific entry. Both read methods go
 * through one private reader, which parses that entry back into a list using
 * HistoryUsersTypeToken.
 */
package com.zenritec.sdk.lib.account.utils.history.login

import com.google.gson.Gson
import com.zenritec.sdk.lib.account.model.history.IHHistoryUser
import com.zenritec.sdk.lib.account.model.history.LoginOrderResultBean
import com.zenritec.sdk.lib.persistence.sp.IHSpStorage

/**
 * 应用存储历史用户信息的地方
 */
object IHAccountHistoryLoginStorageUtils {
    /**  历史账号信息存储  */
    private const val IHAccountHistoryLoginStorageKey = "ih_sdk_account_history_login_storage_key"

    /**  历史账号信息大陆登录存储  */
    private const val IHAccountMainLandHistoryLoginStorageValue =
        "ih_sdk_account_mainland_history_login_storage_value"

    /**  历史账号信息海外登录存储  */
    private const val IHAccountOverseasHistoryLoginStorageValue =
        "ih_sdk_account_overseas_history_login_storage_value"

    /**
     * 存储历史账户信息
     */
    private fun saveHistoryUsersToStorage(data: LoginOrderResultBean?, storageValuePath: String) {
        // A null bean writes nothing, so whatever was stored for that region before is left as it
        // is.
        data?.let {
            //  需要先转成IHHistoryUserList
            val historyUsersList: List<IHHistoryUser> =
                it.toIHHistoryUserList()
            val gson = Gson()
            val jsonStr = gson.toJson(historyUsersList)
            val spStorage: IHSpStorage =
                IHSpStorage.getInstance(IHAccountHistoryLoginStorageKey)
            // Mainland and overseas lists share this one storage instance and are told apart only
            // by the entry name passed in.
            spStorage.putString(storageValuePath, jsonStr)
        }

    }

    fun saveMainLandHistoryUsersToStorage(data: LoginOrderResultBean?) {
        saveHistoryUsersToStorage(data, IHAccountMainLandHistoryLoginStorageValue)
    }

    fun saveOverseasHistoryUsersToStorage(data: LoginOrderResultBean?) {
        saveHistoryUsersToStorage(data, IHAccountOverseasHistoryLoginStorageValue)
    }

    /**
     * 获取曾经登录的账户
     */
    private fun getHistoryUsersFromStorage(storageValuePath: String): List<IHHistoryUser>? {
        val spStorage = IHSpStorage.getInstance(IHAccountHistoryLoginStorageKey)
        var historyUserList: List<IHHistoryUser>? = null
        val historyUsersStr = spStorage.getString(storageValuePath)
        // An empty stored string is not parsed, so the caller gets null rather than an empty list
        // and must handle both.
        if (historyUsersStr.isNotEmpty()) {
            val gson = Gson()
            // The type token carries the full generic type ArrayList<IHHistoryUser>, which a plain
            // class literal cannot express, so Gson can build IHHistoryUser elements.
            historyUserList = gson.fromJson(historyUsersStr, HistoryUsersTypeToken().type)
        }
        return historyUserList
    }

    fun getMainLandHistoryUsersFromStorage(): List<IHHistoryUser>? {
        return getHistoryUsersFromStorage(IHAccountMainLandHistoryLoginStorageValue)
    }

    fun getOverseasHistoryUsersFromStorage(): List<IHHistoryUser>? {
        return getHistoryUsersFromStorage(IHAccountOverseasHistoryLoginStorageValue)
    }
}
