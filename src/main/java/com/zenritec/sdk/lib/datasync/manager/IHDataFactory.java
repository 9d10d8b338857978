/*
 * Builds the in-memory data objects for synced role data from their type tags. The tags are
 * "number", "string", "map" and "set". Plain entries go through createIHData, which stamps each
 * object with its key name, login flag and tag. Map entries go through createIHMapData, which
 * walks the nested "keys" JSON and fills the map's children, recursing for nested maps.
 * createCustomData builds client-side variables from a name prefix instead of from schema JSON.
 */
package com.zenritec.sdk.lib.datasync.manager;

import com.zenritec.sdk.lib.datasync.data.IHDMap;
import com.zenritec.sdk.lib.datasync.data.IHDNumber;
import com.zenritec.sdk.lib.datasync.data.IHDSet;
import com.zenritec.sdk.lib.datasync.data.IHDString;
import com.zenritec.sdk.lib.datasync.data.IHDataBase;
import com.zenritec.sdk.lib.datasync.data.IHmNumber;
import com.zenritec.sdk.lib.datasync.data.IHmString;
import com.zenritec.sdk.lib.utils.L;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * 角色信息数据生成工厂
 *
 * 支持tag: number/string/map/set
 *
 * 暂时只保留 number string map set
 */

public class IHDataFactory {
    /**
     * These constants are the type strings expected in schema JSON. The switch statements below
     * compare against them, so changing a value changes which schema entries are recognised.
     */
    public static final String IHDNumber = "number";
    public static final String IHDString = "string";
    public static final String IHDMap = "map";
    public static final String IHDSet = "set";

    /**
     * A marker with no members, used only to annotate parameters that should carry one of the tag
     * constants above; nothing checks it at run time.
     */
    public @interface SupportType {

    }


    /**
     * Handles only "number", "string" and "set". Every other tag returns null, including "map", so
     * map entries must go through createIHMapData instead.
     */
    private static IHDataBase createIHData(@SupportType String className) throws Exception {
        switch (className) {
            case IHDNumber:
                return new IHDNumber();
            case IHDString:
                return new IHDString();
            case IHDSet:
                return new IHDSet();
            default:
                return null;
        }
    }

    /**
     * 创建 IHData 对象的实例
     */
    public static IHDataBase createIHData(@SupportType String className, String name, int needlogin) {
        // Stays null when the tag is unsupported or construction throws, so callers must check for
        // null.
        IHDataBase mIHData = null;
        try {
            mIHData = createIHData(className);

            // The key name, login flag and tag are set only after construction succeeds; a null
            // result is returned untouched.
            if (mIHData != null) {
                mIHData.setKeyName(name);
                mIHData.setNeedLogin(needlogin);
                mIHData.setType(className);
            }

        } catch (Exception e) {
            L.v("data_sync", "IHDataFactory error:" + e.toString() + "  name:" + name);
        }
        return mIHData;
    }

    /**
     * 创建 IHDataMap 对象的实例
     */
    public static IHDMap createIHMapData(String keyName, JSONObject mainJson) {
        // If parsing fails before the map is constructed, null is returned. If it fails later, the
        // map is returned with whatever children were added before the failure.
        IHDMap map = null;

        try {

            // "type" is required; if it is missing, getString throws and the method returns null.
            String type = mainJson.getString("type");
            // -1 marks a map whose JSON has no "needlogin" field.
            int needlogin = -1;
            if (mainJson.has("needlogin")) {
                needlogin = mainJson.getInt("needlogin");
            }

            map = new IHDMap();
            map.setKeyName(keyName);
            map.setNeedLogin(needlogin);
            map.setType(type);
            JSONObject keys = null;

            if (mainJson.has("keys")) {
                Object da = mainJson.get("keys");
                // A "keys" value that is not a JSON object is ignored, leaving the map with no
                // children.
                if (da instanceof JSONObject) {
                    keys = (JSONObject) da;
                    Iterator<String> it = keys.keys();
                    while (it.hasNext()) {
                        String key1 = it.next();
                        // Each child must itself be an object with a "type" field, otherwise the
                        // exception ends the loop early.
                        JSONObject key1Json = keys.getJSONObject(key1);
                        String type1 = key1Json.getString("type");
                        // Only string, number and map children are added; a child tagged "set" or
                        // any other tag is silently skipped.
                        switch (type1) {
                            case IHDString:
                                IHmString cmString = new IHmString();
                                cmString.setName(key1);
                                map.getCurrentMap().put(key1, cmString);
                                break;
                            case IHDNumber:
                                IHmNumber cmNumber = new IHmNumber();
                                cmNumber.setName(key1);
                                map.getCurrentMap().put(key1, cmNumber);
                                break;
                            case IHDMap:
                                // Nested maps recurse with the child's own JSON, so a child map
                                // carries its own needlogin, defaulting to -1 when absent.
                                IHDMap mapData = createIHMapData(key1, key1Json);
                                map.getCurrentMap().put(key1, mapData);
                                break;

                        }
                    }
                }
            }


        } catch (Exception e) {
            L.v("data_sync", "IHDataFactory createIHMapData error:" + e.toString() + "  name:" + keyName);
        }
        return map;
    }

    /**
     * 用于创建客户端自定义的变量，开头必须为 n_，s_,m_ ，区分大小写,其他的不作处理 例如：m_map s_string n_number
     */
    public static Object createCustomData(String name) {
        // Prefixes are case-sensitive and the name must be non-null; for example "N_x" or "x" fall
        // through and return null.
        if (name.startsWith("n_")) {
            IHmNumber number = new IHmNumber();
            number.setName(name);
            return number;
        } else if (name.startsWith("s_")) {
            IHmString string = new IHmString();
            string.setName(name);
            return string;
        } else if (name.startsWith("m_")) {
            IHDMap map = new IHDMap();
            map.setKeyName(name);
            // Custom maps always get login flag 1 and tag "map", unlike schema maps, which take
            // both from JSON.
            map.setNeedLogin(1);
            map.setType(IHDataFactory.IHDMap);
            return map;
        }
        return null;
    }
}
