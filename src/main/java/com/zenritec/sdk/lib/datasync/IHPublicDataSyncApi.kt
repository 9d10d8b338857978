/*
 * Declares the public data-sync contract as a component. It covers the upload period, schema and
 * token setup, typed data objects looked up by name, a family of flush and fetch operations that
 * report through optional sync callbacks, and observers for token expiry and data merges.
 * IHDataSyncComponent implements it by passing almost every call to a proxy.
 */
package com.zenritec.sdk.lib.datasync

import com.zenritec.sdk.lib.component.IComponent
import com.zenritec.sdk.lib.datasync.callback.ZenriTecDataMergeCallback
import com.zenritec.sdk.lib.datasync.callback.ZenriTecSyncCallback
import com.zenritec.sdk.lib.datasync.callback.ZenriTecTokenExpiredCallback
import com.zenritec.sdk.lib.datasync.data.IHDMap
import com.zenritec.sdk.lib.datasync.data.IHDNumber
import com.zenritec.sdk.lib.datasync.data.IHDSet
import com.zenritec.sdk.lib.datasync.data.IHDString
import com.zenritec.sdk.lib.datasync.data.IHDataBase

import java.util.Hashtable

interface IHPublicDataSyncApi : IComponent {
    /**
     * 设置上传数据的时间轮训
     * @param period 多少分钟轮询一次进行上传
     */
    fun setTimePeriod(period: Int)

    /**
     * In IHDataSyncComponent, the schema and token setters go straight to the proxy with no
     * checks.
     */
    fun registerWithSchema(schema: String)
    fun setAppTokenAndRoleIdAndRoleToken(
        appToken: String,
        roleId: String?,
        roleToken: String?
    )

    fun getSchema(): String?

    fun numberWithName(name: String): IHDNumber?
    fun stringWithName(name: String): IHDString?
    fun setWithName(name: String): IHDSet?
    fun mapWithName(name: String): IHDMap?

    fun flushDataWithName(name: String, callback: ZenriTecSyncCallback?)

    /**
     * The implementation rejects this call with code 411 while a flush is already running.
     */
    fun flushAllDataWithBlock(callback: ZenriTecSyncCallback?)

    fun addTokenExpiredObserver(callback: ZenriTecTokenExpiredCallback?)

    fun addDataMergeObserver(callback: ZenriTecDataMergeCallback?)

    /**
     * The two forceFlushData overloads take the merge data either as a map or as a string. Each is
     * passed unchanged to the proxy.
     */
    fun forceFlushData(
        mergeMap: Map<*, *>?,
        callback: ZenriTecSyncCallback?
    )

    fun forceFlushData(
        jsonMap: String?,
        callback: ZenriTecSyncCallback?
    )

    fun fetchAllDataWithBlock(callback: ZenriTecSyncCallback?)

    fun testInvalidDataVersion()

    /**
     * Returns a Hashtable whose values are typed as IHDataBase and keyed by string, as the proxy
     * supplies it.
     */
    fun getParseSchemaData(): Hashtable<String, IHDataBase>?

    fun flushDataForKey(name: String?, value: String?, callback: ZenriTecSyncCallback?)

    fun flushDataForKeys(name: String?, value: String?, callback: ZenriTecSyncCallback?)

    fun flushDataAndLength(name: String?, callback: ZenriTecSyncCallback?)

    fun flushDataAndGetAll(name: String?, callback: ZenriTecSyncCallback?)

    fun flushDataWithNameAndFetch(name: String?, callback: ZenriTecSyncCallback?)

    fun flushDataAndContains(name: String?, value: String?, callback: ZenriTecSyncCallback?)

    /**
     * Login in IHDataSyncComponent calls this before switching to the new user's database.
     */
    fun cleanTask()
}
