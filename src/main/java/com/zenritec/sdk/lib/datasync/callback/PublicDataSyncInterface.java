/*
 * Declares the contract for a schema-driven data sync service. It registers a schema string, hands
 * out typed handles by key name, and flushes or fetches data with results delivered through
 * ZenriTecSyncCallback. It also registers observers for merges and token expiry and holds the tokens
 * used for authentication. The map and number handles in this document call methods of the same
 * names on IHDataSyncComponent.
 */
package com.zenritec.sdk.lib.datasync.callback;

import com.zenritec.sdk.lib.datasync.data.IHDMap;
import com.zenritec.sdk.lib.datasync.data.IHDNumber;
import com.zenritec.sdk.lib.datasync.data.IHDSet;
import com.zenritec.sdk.lib.datasync.data.IHDString;
import com.zenritec.sdk.lib.datasync.data.IHDataBase;

import java.util.Hashtable;
import java.util.Map;

public interface PublicDataSyncInterface {

    /**
     * 注册Schema
     *
     * @param oldConfig 注册配置
     */
    void registerWithSchema(String oldConfig);

    String getSchema();

    /**
     * The typed handle getters take the same key names that the handles later pass back as their
     * keyName.
     */
    IHDNumber numberWithName(String keyName);

    IHDMap mapWithName(String keyName);

    IHDString stringWithName(String keyName);

    IHDSet setWithName(String keyName);

    void flushDataWithName(String key, final ZenriTecSyncCallback syncCallback);

    /**
     * IHDMap.fetchLengthWithBlock calls the same-named method with its own keyName.
     */
    void flushDataAndLength(String key, final ZenriTecSyncCallback syncCallback);

    /**
     * IHDMap.fetchAllObjectsWithBlock calls the same-named method with its own keyName.
     */
    void flushDataAndGetAll(String key, final ZenriTecSyncCallback syncCallback);

    /**
     * IHDMap.fetchObjectForKey passes its keyName as key and the dotted field key as value.
     */
    void flushDataForKey(String key, String value, final ZenriTecSyncCallback syncCallback);

    /**
     * IHDNumber.fetchNumberWithBlock calls the same-named method with its keyName.
     */
    void flushDataWithNameAndFetch(String key, final ZenriTecSyncCallback syncCallback);

    void flushDataAndContains(String key, String value, final ZenriTecSyncCallback syncCallback);

    /**
     * values is a JSON array string, as built by IHDMap.fetchObjectsForKeys, for example
     * ["a","b.c"].
     */
    void flushDataForKeys(String key, String values, final ZenriTecSyncCallback syncCallback);

    void flushAllDataWithBlock(final ZenriTecSyncCallback syncCallback);

    void fetchAllDataWithBlock(final ZenriTecSyncCallback syncCallback);

    void forceFlushData(String path, final ZenriTecSyncCallback syncCallback);

    /**
     * Overload that takes a parameter map instead of a single path string.
     */
    void forceFlushData(Map<String, Object> paramsMap, final ZenriTecSyncCallback syncCallback);

    void addDataMergeObserver(ZenriTecDataMergeCallback callback);

    void addTokenExpiredObserver(ZenriTecTokenExpiredCallback callback);

    /**
     * 清理缓存
     */
    void cleanTask();

    /**
     * 设置应用的Token和角色id和角色Token，供鉴权使用
     *
     * @param appToken  应用Token
     * @param roleId    角色id
     * @param roleToken 角色token
     */
    void setAppTokenAndRoleIdAndRoleToken(String appToken, String roleId, String roleToken);

    /**
     * 获取解析后schema对象
     *
     * @return 解析后schema对象
     */
    Hashtable<String, IHDataBase> getParseSchemaData();

    void testInvalidDataVersion();

}
