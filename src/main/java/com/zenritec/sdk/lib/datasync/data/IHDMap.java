/*
 * Acts as a typed handle for a map-shaped synced value named keyName. Writes are checked against a
 * local schema tree and queued as string operations through DBDataSyncManager; reads go to
 * IHDataSyncComponent and answer through a callback. mCurrentMap is that schema tree, and the
 * entry types the code recognises are IHmNumber, IHmString, IHDSet and nested IHDMap. Dotted keys
 * such as "person.money" walk down this tree through key2Type and setInfoForKey. Map input is
 * flattened by createFlatJsonObject into dotted keys, dropping fields the schema does not type as
 * number, string or map. Every write and fetch first calls checkLogin and stops when it returns
 * true.
 */
package com.zenritec.sdk.lib.datasync.data;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.zenritec.sdk.lib.datasync.IHDataSyncComponent;
import com.zenritec.sdk.lib.datasync.callback.ZenriTecSyncCallback;
import com.zenritec.sdk.lib.datasync.manager.DBDataSyncManager;
import com.zenritec.sdk.lib.datasync.manager.IHDataFactory;
import com.zenritec.sdk.lib.model.FailMessage;
import com.zenritec.sdk.lib.utils.CollectionUtils;
import com.zenritec.sdk.lib.utils.IHDataConvertUtils;
import com.zenritec.sdk.lib.utils.L;
import com.zenritec.sdk.lib.utils.StringUtils;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * description:自定义的Map数据
 */
public class IHDMap extends IHDataBase {
    /**
     * Schema for this level, keyed by field name. As a Hashtable it cannot hold null keys or
     * values. key2Type and setInfoForKey add entries here when a path segment starting with n_, s_
     * or m_ is missing, so validation can grow this map.
     */
    private final Map<String, Object> mCurrentMap = new Hashtable<>();

    /**
     * 以 key 为索引点设置 value，当 value 为 null 时表示删除指定的 key
     *
     * @param key   对象的 key
     * @param value 要设置的值
     * @return 设置情况
     */
    public boolean setObject(String key, Object value) {
        // An empty or null key returns false before checkLogin is consulted.
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        // A null value means delete, so setObject("a", null) sends a del operation for "a".
        if (value == null) {
            return deleteObjectForKey(key);
        }
        return setObjects(new String[]{key}, new Object[]{value});
    }

    /**
     * 以一组 key 值为索引点设置一组 value，空的 key 或为 null 的 value 会被忽略
     *
     * @param keys   属性key数组
     * @param values 属性值数组
     * @return 设置情况
     */
    public boolean setObjects(String[] keys, Object[] values) {
        // Either array being null or empty returns false.
        if (CollectionUtils.isEmptyArr(keys) || CollectionUtils.isEmptyArr(values)) {
            return false;
        }
        //keys 和 values 个数不一致直接返回
        if (keys.length != values.length) {
            return false;
        }
        // Pairs with an empty key or a null value are skipped. For example, keys {"a",""} with
        // values {1,2} gives {a=1}, and a repeated key keeps its last value.
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keys.length; i++) {
            String key = keys[i];
            Object value = values[i];
            if (TextUtils.isEmpty(key) || value == null) {
                continue;
            }
            map.put(key, value);
        }
        if (map.isEmpty()) {
            return false;
        }
        return setObject(map);
    }


    /**
     * 设置自定义键值对，当 map 为 null 或者为空时删除全部内容
     *
     * @param map 要设置的键值对
     * @return 操作结果
     */
    public boolean setObject(Map<String, Object> map) {
        // When checkLogin returns true, nothing is sent and the result is false.
        if (checkLogin()) {
            return false;
        }
        // A null or empty map clears all content; it is not treated as a no-op.
        if (map == null || map.size() == 0) {
            return deleteAllObjects();
        } else {
            // The map is flattened to dotted keys. For example, {person={money=3}} becomes
            // {"person.money":3.0} when person.money is a number field, and fields the schema
            // rejects are left out.
            String value = IHDataConvertUtils.jSONObject2String(createFlatJsonObject(map, null, null));
            if (!TextUtils.isEmpty(value)) {
                // The result of the set operation from DBDataSyncManager is returned unchanged.
                return DBDataSyncManager
                        .getInstance()
                        .setStringValue(keyName, "set", value);
            }
            return false;
        }
    }

    /**
     * 替换掉指定 key 对应的 value，string、number 类型的值按 {@link #setObject(String, Object)} 设置，
     * map 类型的值整体替换，当 value 为 null 时表示删除指定的 key
     *
     * @param key   对象的 key
     * @param value 要设置的值
     * @return 操作结果
     */
    public boolean replaceWithObject(String key, Object value) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        if (value == null) {
            return deleteObjectForKey(key);
        }
        //只支持字符串、数字、Map
        if (isValidStringKey(key, value) || isValidNumKey(key, value)) {
            return setObject(key, value);
        } else if (isValidMapKey(key, value)) {
            if (checkLogin()) {
                return false;
            }
            JSONObject valueJson = new JSONObject();
            try {
                // parentPath is key, so nested entries are validated by absolute path but stored
                // relative to it. For example, replaceWithObject("person", {money=3}) yields
                // {"person":{"money":3.0}}.
                valueJson.put(key, createFlatJsonObject((Map<String, Object>) value, null, key));
            } catch (JSONException e) {
                // The error is only logged, and valueJson is left without the key.
                L.e(e.getMessage());
            }
            String jsonValue = IHDataConvertUtils.jSONObject2String(valueJson);
            if (!TextUtils.isEmpty(jsonValue)) {
                return DBDataSyncManager
                        .getInstance()
                        .setStringValue(keyName, "replace_key", jsonValue);
            }
        }
        return false;
    }

    /**
     * 直接替换为新的键值对，当 map 为 null 或者为空时删除全部内容
     *
     * @param map 以此来作为全新的基础 HashMap
     * @return 操作结果
     */
    public boolean replaceWithObject(Map<String, Object> map) {
        if (checkLogin()) {
            return false;
        }
        if (map == null || map.size() == 0) {
            return deleteAllObjects();
        } else {
            // Same flattening as setObject(Map), but sent with the replace operation.
            String value = IHDataConvertUtils.jSONObject2String(createFlatJsonObject(map, null, null));
            if (!TextUtils.isEmpty(value)) {
                return DBDataSyncManager.getInstance()
                        .setStringValue(keyName, "replace", value);
            }
            return false;
        }
    }

    /**
     * 为一个 number 类型的字段进行数值增减，如 key 为 "person.money"，
     * 如果指定的 key 不存在或者对应的字段不是数值类型，则不执行任何操作
     *
     * @param key    对象的 key
     * @param incNum 增值   可以是负数，即减值
     * @return 操作结果
     */
    public boolean increaseNumberForKey(String key, double incNum) {
        if (checkLogin()) {
            return false;
        }
        try {
            if (!TextUtils.isEmpty(key)) {
                // strict=true refuses string fields. The result is a one-entry JSON object, such
                // as "person.money" mapped to 5 for incNum 5, or empty when the path does not end
                // at a number.
                String alterValue = setInfoForKey(key, incNum, true);
                if (!TextUtils.isEmpty(alterValue)) {
                    return DBDataSyncManager
                            .getInstance()
                            .setStringValue(keyName,
                                    "inc",
                                    alterValue);
                } else {
                    // Falls through to return false.
                    L.v("data_sync", String.format("not found %s", key));
                }
            } else {
                L.v("data_sync",
                        String.format("%s : increaseNumberForKey error: key or value is empty", keyName));
            }
        } catch (Exception e) {
            // Also reached when the path ends at a map field: setInfoForKey then casts the Double
            // to Map and throws, so the call returns false.
            L.v("data_sync",
                    String.format("%s : increaseNumberForKey error: %s", keyName, e.toString()));
        }
        return false;
    }

    /**
     * 删除指定 key 及其关联的 value
     *
     * @param key 要删除的 key
     * @return 操作结果
     */
    public boolean deleteObjectForKey(String key) {
        if (checkLogin()) {
            return false;
        }
        try {
            if (!TextUtils.isEmpty(key)) {
                // Sends the raw dotted key with the del operation; the key is not checked against
                // the schema here.
                return DBDataSyncManager.getInstance().setStringValue(keyName,
                        "del", key);
            } else {
                L.v("data_sync",
                        String.format("%s : deleteObjectForKey error: key or value is empty", keyName));
            }
        } catch (Exception e) {
            L.v("data_sync",
                    String.format("%s : deleteObjectForKey error: %s", keyName, e.toString()));
        }
        return false;
    }

    /**
     * 以一组 key 值来删除一组 value
     *
     * @param keys 属性 keys
     * @return 操作结果
     */
    public boolean deleteObjectsForKeys(String[] keys) {
        if (checkLogin()) {
            return false;
        }
        try {
            if (!CollectionUtils.isEmptyArr(keys)) {
                // Keys become a JSON array string, for example {"a","b.c"} becomes ["a","b.c"],
                // sent with the mdel operation and not checked against the schema.
                JsonArray value = new JsonArray();
                for (String k : keys) {
                    value.add(k);
                }
                return DBDataSyncManager.getInstance().setStringValue(keyName,
                        "mdel", value.toString());
            } else {
                L.v("data_sync",
                        String.format("%s : deleteObjectsForKeys error: keys is empty", keyName));
            }
        } catch (Exception e) {
            L.v("data_sync",
                    String.format("%s : deleteObjectsForKeys error: %s", keyName, e.toString()));
        }
        return false;
    }

    /**
     * 删除此前设置的任何内容
     *
     * @return 操作结果
     */
    public boolean deleteAllObjects() {
        if (checkLogin()) {
            return false;
        }
        // clear carries an empty value; only the operation name matters.
        return DBDataSyncManager.getInstance().setStringValue(keyName, "clear", "");
    }

    /**
     * 获取指定 key 的对象内容，通过 callback 回调
     *
     * @param key      获取的 key
     * @param callback 获取值回调
     */
    public void fetchObjectForKey(String key, ZenriTecSyncCallback callback) {
        // When checkLogin returns true, the callback is never invoked.
        if (checkLogin()) {
            return;
        }
        try {
            if (!TextUtils.isEmpty(key)) {
                // keyName goes in as the data key, and the field key goes in as the value
                // argument.
                IHDataSyncComponent.getInstance().flushDataForKey(keyName, key, callback);
            } else {
                // An empty key is reported through onFailure instead of throwing. With a null
                // callback, the failure is simply dropped.
                if (callback != null) {
                    FailMessage message = new FailMessage();
                    message.setMessage(
                            String.format("%s : fetchObjectForKey error: key or value is empty",
                                    keyName));
                    callback.onFailure(message);
                }
            }
        } catch (Exception e) {
            if (callback != null) {
                FailMessage message = new FailMessage();
                message.setMessage(
                        String.format("%s : fetchObjectForKey error: %s", keyName, e.toString()));
                callback.onFailure(message);
            }
        }
    }

    /**
     * 获取一组 key 的对象内容，通过 callback 回调
     *
     * @param keys     获取指定 keys
     * @param callback 获取值回调
     */
    public void fetchObjectsForKeys(String[] keys, ZenriTecSyncCallback callback) {
        if (checkLogin()) {
            return;
        }
        try {
            if (!CollectionUtils.isEmptyArr(keys)) {
                JsonArray value = new JsonArray();
                for (String k : keys) {
                    value.add(k);
                }
                // The key list is passed as a JSON array string.
                IHDataSyncComponent.getInstance().flushDataForKeys(keyName, value.toString(), callback);
            } else {
                if (callback != null) {
                    FailMessage message = new FailMessage();
                    message.setMessage(
                            String.format("%s : fetchObjectsForKeys error: key or value is empty",
                                    keyName));
                    callback.onFailure(message);
                }
            }

        } catch (Exception e) {
            if (callback != null) {
                FailMessage message = new FailMessage();
                message.setMessage(
                        String.format("%s : fetchObjectForKeys error: %s", keyName, e.toString()));
                callback.onFailure(message);
            }
        }
    }

    /**
     * 获取当前 Map 的元素数量，通过回调返回
     *
     * @param callback 元素数量回调
     */
    public void fetchLengthWithBlock(ZenriTecSyncCallback callback) {
        if (checkLogin()) {
            return;
        }
        try {
            // Exceptions here are only logged, and the callback receives nothing in that case.
            IHDataSyncComponent.getInstance().flushDataAndLength(keyName, callback);
        } catch (Exception e) {
            L.v("data_sync",
                    "fetchLengthWithBlock error:" + e.toString());
        }
    }

    /**
     * 获取全部 key 对应的 value，通过 callback 方式回调数据
     *
     * @param callback 获取值回调
     */
    public void fetchAllObjectsWithBlock(ZenriTecSyncCallback callback) {
        if (checkLogin()) {
            return;
        }
        try {
            IHDataSyncComponent.getInstance().flushDataAndGetAll(keyName, callback);
        } catch (Exception e) {
            L.v("data_sync",
                    "fetchAllObjectsWithBlock error:" + e.toString());
        }
    }

    /**
     * 当前层级的子数据表
     *
     * @return Map
     */
    public Map<String, Object> getCurrentMap() {
        // Returns the field itself, so changes made by callers alter the schema that validation
        // uses.
        return mCurrentMap;
    }

    /**
     * 按 key 的路径校验类型，生成 {key: value} 格式的 Json 字符串，校验失败返回空串
     *
     * @param key    key
     * @param value  value
     * @param strict 是否拒绝 string 类型的字段
     * @return Json 字符串
     */
    private String setInfoForKey(String key, Object value, boolean strict) throws Exception {
        // A leading or trailing dot would produce an empty segment, so such keys are rejected at
        // once.
        if (key.endsWith(".") || key.startsWith(".")) {
            return "";
        }
        // Splits on a literal dot. "a..b" gives an empty middle segment that is never found, so
        // the result is "".
        String[] routePaths = key.split("\\.");
        Map<String, Object> curMap = getCurrentMap();
        for (int i = 0; i < routePaths.length; i++) {
            //包含默认格式但是之前没有值存储转换一下
            if (!curMap.containsKey(routePaths[i])
                    && (routePaths[i].startsWith("n_") ||
                    routePaths[i].startsWith("s_") ||
                    routePaths[i].startsWith("m_"))) {
                Object targetData = IHDataFactory.createCustomData(routePaths[i]);
                if (targetData != null) {
                    curMap.put(routePaths[i], targetData);
                }
            }
            //不存在这个key,或者该key 里面的Value 是空
            if (!curMap.containsKey(routePaths[i]) || curMap.get(routePaths[i]) == null) {
                return "";
            }

            //Value 为 IHmNumber 或 IHmString 时需要校验值的类型
            if (curMap.get(routePaths[i]) instanceof IHmNumber || curMap.get(routePaths[i]) instanceof IHmString) {
                //判断路径是否已经最后的路径
                if (i != routePaths.length - 1) {
                    return "";
                }
                //当前类型为 IHmNumber , 需要判断 value 是否是number 格式
                if (curMap.get(routePaths[i]) instanceof IHmNumber && value instanceof CharSequence) {
                    if (!StringUtils.isNumeric(value.toString())) {
                        L.v("data_sync", String.format("%s 类型错误", routePaths[i]));
                        return "";
                    }
                    try {
                        value = Double.valueOf(value.toString());
                    } catch (Exception e) {
                        L.v("data_sync", String.format("%s 类型错误", routePaths[i]));
                        return "";
                    }
                } else {
                    //严格模式下 IHmString 类型的字段不可操作
                    if (strict && curMap.get(routePaths[i]) instanceof IHmString) {
                        L.v("data_sync", String.format("%s 类型错误", routePaths[i]));
                        return "";
                    }
                }
                JSONObject valueMap = new JSONObject();
                valueMap.put(key, value);
                return valueMap.toString();
            } else if (curMap.get(routePaths[i]) instanceof IHDMap) {
                //最后一级路径为 Map 类型时，直接以 value 作为 Map 值
                if (i == routePaths.length - 1) {
                    JSONObject valueMap = new JSONObject();
                    JSONObject o = new JSONObject((Map) value);
                    valueMap.put(key, o);
                    return valueMap.toString();
                }
                // Descends one level, so the next segment is looked up in the nested map's schema.
                IHDMap map = (IHDMap) curMap.get(routePaths[i]);
                //将curMap 缓存的内容指向当前
                curMap = map.getCurrentMap();
            } else {
                //否则类型错误
                return "";
            }
        }
        return "";
    }

    /**
     * 平铺Json
     * 注意，这里只会保留表结构中 map、string、number 类型的字段
     *
     * @param saveMap    需要平铺的Map
     * @param path       保存记录路径
     * @param parentPath 父路径
     * @return 平铺Json
     */
    private JSONObject createFlatJsonObject(Map<String, Object> saveMap, String path, String parentPath) {
        // Null or empty input gives an empty object, which callers turn into "{}" rather than an
        // empty string.
        if (saveMap == null || saveMap.size() == 0) {
            return new JSONObject();
        }
        JSONObject jsonObject = new JSONObject();
        try {
            for (String key : saveMap.keySet()) {
                // relativePath is what gets stored and builds the dotted names; absolutePath adds
                // parentPath only for the schema lookup. For example, path null, parentPath
                // "person" and key "money" give relativePath "money" and absolutePath
                // "person.money".
                String relativePath = TextUtils.isEmpty(path) ? key : path + "." + key;
                String absolutePath = TextUtils.isEmpty(parentPath) ? relativePath : parentPath + "." + relativePath;
                Object value = saveMap.get(key);
                //判断value和key  是不是合法的  这里主要是校验表结构的
                if (value == null || !isValidForKey(absolutePath, value)) {
                    continue;
                }
                if (value instanceof Map) {
                    //空的map 存Json对象
                    if (((Map) value).size() == 0) {
                        // An empty nested map is kept as an empty JSON object under its path
                        // instead of being dropped.
                        jsonObject.put(relativePath, new JSONObject());
                    } else {
                        //不为空的就遍历保存
                        jsonObject = combineJSONObjects(jsonObject,
                                createFlatJsonObject((Map<String, Object>) value, relativePath, parentPath));
                    }
                } else {
                    //若为 Number 类型的 value ，需要判断 key 是不是 Number 类型的
                    if (isValidNumKey(absolutePath, value)) {
                        // Numbers and numeric strings both end up as Double, so "7" becomes 7.0.
                        jsonObject.put(relativePath, Double.valueOf(value.toString()));
                    } else if (isValidStringKey(absolutePath, value)) {
                        //若为 String 类型的 value ，需要判断  key 是不是 String 类型的
                        jsonObject.put(relativePath, value.toString());
                    }
                }
            }
        } catch (Exception e) {
            // On an exception, the fields added so far are kept and returned.
            L.e(e.getMessage());
        }
        return jsonObject;
    }


    /**
     * 两个 Json 合并
     *
     * @param jsonObject1 被合并的对象A
     * @param jsonObject2 被合并的对象B
     * @return 合并后的结果
     */
    private JSONObject combineJSONObjects(JSONObject jsonObject1, JSONObject jsonObject2) {
        // When either side is null, the other side is returned as is.
        if (jsonObject1 == null) {
            return jsonObject2;
        }
        if (jsonObject2 == null) {
            return jsonObject1;
        }
        try {
            Iterator<String> keys = jsonObject2.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = jsonObject2.opt(key);
                // Keys from the second object overwrite equal keys in the first, and the first
                // object is modified in place and returned, not copied.
                jsonObject1.put(key, value);
            }
        } catch (Exception e) {
            L.e(e.getMessage());
        }
        return jsonObject1;
    }

    /**
     * 判断该 value 是否是可设置的
     *
     * @param key   指定key
     * @param value 试图存储的value
     * @return 布尔逻辑
     */
    private boolean isValidForKey(String key, Object value) {
        String type = key2Type(key);
        // Set fields cannot be written through a map, and unknown paths give a null type, so both
        // are refused.
        if (TextUtils.isEmpty(type) || "set".equals(type)) {
            return false;
        }
        return isValidValue(type, value);
    }

    /**
     * 判断 key 是否为 string 类型且 value 有效
     *
     * @param key   指定key
     * @param value 试图存储的value
     * @return 布尔逻辑
     */
    private boolean isValidStringKey(String key, Object value) {
        String type = key2Type(key);
        return "string".equals(type) && isValidValue(type, value);
    }

    /**
     * 判断 key 是否为 number 类型且 value 有效
     *
     * @param key   指定key
     * @param value 试图存储的value
     * @return 布尔逻辑
     */
    private boolean isValidNumKey(String key, Object value) {
        String type = key2Type(key);
        return "number".equals(type) && isValidValue(type, value);
    }

    /**
     * 判断 key 是否为 map 类型且 value 有效
     *
     * @param key   指定key
     * @param value 试图存储的value
     * @return 布尔逻辑
     */
    private boolean isValidMapKey(String key, Object value) {
        String type = key2Type(key);
        return "map".equals(type) && isValidValue(type, value);
    }

    /**
     * 仅在表结构中校验该类型是否是合法的
     *
     * @param valueType 表结构中存储的value类型
     * @param value     试图存储的value
     * @return 布尔逻辑
     */
    private boolean isValidValue(String valueType, Object value) {
        if (valueType == null) {
            return false;
        }
        // A string field needs an actual String. A number field accepts anything whose toString is
        // numeric and parses as a double, such as Integer 3 or "3". A map field needs a
        // java.util.Map.
        if ("string".equals(valueType) && value instanceof String) {
            return true;
        } else if ("number".equals(valueType)) {
            if (value == null || !StringUtils.isNumeric(value.toString())) {
                L.v("data_sync",
                        String.format("%s is not valid num key", valueType));
                return false;
            }
            try {
                Double.valueOf(value.toString());
            } catch (Exception e) {
                L.v("data_sync",
                        String.format("%s is not valid num key", valueType));
                return false;
            }
            return true;
        } else if ("map".equals(valueType) && value instanceof Map) {
            return true;
        }
        return false;
    }

    /**
     * 判断指定的路径 指定变量最终的类型
     *
     * @param path 指定路径
     * @return 路径对应的数据类型
     */
    private String key2Type(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        // Walks the path the same way setInfoForKey does, including auto-creating n_, s_ and m_
        // segments.
        Map<String, Object> curMap = getCurrentMap();
        String[] routePaths = path.split("\\.");
        for (int i = 0; i < routePaths.length; i++) {
            //包含默认格式但是之前没有值存储转换一下
            if (!curMap.containsKey(routePaths[i]) && (routePaths[i].startsWith("n_") ||
                    routePaths[i].startsWith("s_") ||
                    routePaths[i].startsWith("m_"))) {
                Object targetData = IHDataFactory.createCustomData(routePaths[i]);
                if (targetData != null) {
                    curMap.put(routePaths[i], targetData);
                }
            }
            //不存在这个key,或者该key 里面的Value 是空
            if (!curMap.containsKey(routePaths[i]) || curMap.get(routePaths[i]) == null) {
                // A missing or null segment ends the walk with a null result.
                break;
            }
            //若是最后一个路径
            if (i == routePaths.length - 1) {
                // The last segment is classified. Anything that is not a number, string or set,
                // including objects that are not IHDMap, is reported as "map".
                if (curMap.get(routePaths[i]) instanceof IHmNumber) {
                    return "number";
                } else if (curMap.get(routePaths[i]) instanceof IHmString) {
                    return "string";
                } else if (curMap.get(routePaths[i]) instanceof IHDSet) {
                    return "set";
                } else {
                    return "map";
                }
            } else if (curMap.get(routePaths[i]) instanceof IHDMap) {
                IHDMap map = (IHDMap) curMap.get(routePaths[i]);
                //将curMap 缓存的内容指向当前
                curMap = map.getCurrentMap();
            } else {
                //否则类型错误
                break;
            }
        }
        // Null means the path is missing, ends on a null entry, or passes through a non-map; every
        // caller treats null as invalid.
        return null;
    }

}
