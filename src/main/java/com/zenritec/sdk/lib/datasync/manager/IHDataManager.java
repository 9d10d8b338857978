/*
 * Holds the parsed data schema as a single shared instance, together with process-wide app token,
 * role id and role token values. setSchema stores a Base64-encoded JSON schema, clears the loaded
 * table and reparses it. Each entry under "schema" is turned into a data object through
 * IHDataFactory, and the result is kept in a table keyed by entry name. getIHDataBaseForKey then
 * looks those objects up for syncing.
 */
package com.zenritec.sdk.lib.datasync.manager;

import com.zenritec.sdk.lib.datasync.data.IHDataBase;
import com.zenritec.sdk.lib.utils.L;
import com.zenritec.sdk.lib.utils.StringEncrypt;

import java.util.Hashtable;
import java.util.Iterator;

import org.json.JSONObject;

public class IHDataManager {
    public static String AppToken;
    public static final String SCHEMACACHE = "schema_cache";
    /**
     * Role id and token are volatile statics so a value set on one thread is visible on others
     * without locking.
     */
    private static volatile String mRoleId = "";
    private static volatile String mRoleToken = "";
    private String schema;

    /**
     * Maps schema entry name to its data object; it is rebuilt on every setSchema call.
     */
    private Hashtable<String, IHDataBase> mLoadedIhDataClass = new Hashtable<String, IHDataBase>();

    public String getSchema() {
        return schema;
    }

    public static IHDataManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * The holder class is loaded, and the instance created, only on the first getInstance call;
     * JVM class initialisation makes this thread-safe.
     */
    private static class SingletonHolder {
        public static IHDataManager instance = new IHDataManager();
    }

    public static void setAppToken(String mAppToken) {
        AppToken = mAppToken;
    }

    public static String getRoleId() {
        return mRoleId;
    }

    public static void setRoleId(String mRoleId) {
        IHDataManager.mRoleId = mRoleId;
    }

    public static String getRoleToken() {
        return mRoleToken;
    }

    public static void setRoleToken(String mRoleToken) {
        IHDataManager.mRoleToken = mRoleToken;
    }

    public void setSchema(String mSchema) {
        schema = mSchema;
        // Clearing first means entries from an older schema never survive a new one. If parsing
        // then fails, the table holds only what was parsed before the failure.
        mLoadedIhDataClass.clear();
        parseSchema();
    }

    /**
     * Returns the live table itself, so callers' changes affect later lookups.
     */
    public Hashtable<String, IHDataBase> getLoadedIhDataClass() {
        return mLoadedIhDataClass;
    }

    /**
     * 获取需要同步的的数据对象
     */
    public IHDataBase getIHDataBaseForKey(String keyName) {
        // Returns null both when nothing is loaded and when the key is absent, so the two cases
        // cannot be told apart.
        if (mLoadedIhDataClass.isEmpty()) {
            return null;
        }
        if (mLoadedIhDataClass.containsKey(keyName)) {
            return mLoadedIhDataClass.get(keyName);
        }
        return null;
    }

    /**
     * 解析获取的 schema
     */
    private void parseSchema() {

        try {
            // The schema string is Base64 text of a JSON object whose "schema" member maps each
            // entry name to an object with "type", "needlogin" and "operator".
            JSONObject allObject = new JSONObject(StringEncrypt.decodeBase64(schema));
            L.v("data_sync", allObject.toString());
            JSONObject schemaObject = allObject.getJSONObject("schema");
            IHDataBase mIHData;
            Iterator<String> mIterator = schemaObject.keys();
            int schemaSize = 0;
            L.v("data_sync", "----------------------------------------------------------------------");
            L.v("data_sync", "|     name     |     type     |     needlogin     |     operator     |");
            L.v("data_sync", "----------------------------------------------------------------------");
            while (mIterator.hasNext()) {
                schemaSize++;
                String name = mIterator.next();
                JSONObject childJson = schemaObject.getJSONObject(name);
                String type = childJson.getString("type");
                // "needlogin" and "operator" are required here; a missing one throws and stops
                // parsing of all remaining entries.
                int needlogin = childJson.getInt("needlogin");
                L.v("data_sync", "| " + schemaSize + " | " + "" + name + "" + " | " + "" + type
                        + "" + " | " + "" + needlogin + "" + " | " + "" + childJson.getJSONArray("operator").toString() + "" + " |");
                // Maps need the full child JSON to build their nested keys, so they take a
                // separate factory path from the other types.
                if (type.equals(IHDataFactory.IHDMap)) {

                    mIHData = IHDataFactory.createIHMapData(name, childJson);

                } else {
                    mIHData = IHDataFactory.createIHData(type, name, needlogin);
                }
                if (mIHData != null) {
                    if (!mLoadedIhDataClass.containsKey(name)) {
                        mLoadedIhDataClass.put(name, mIHData);
                    }
                }
                L.v("data_sync", "----------------------------------------------------------------------");
            }
            L.v("data_sync", "LoadDataSize:" + mLoadedIhDataClass.size());
            // schemaSize counts every entry seen, so a smaller table means some entries produced
            // null, for example an unsupported tag such as "foo".
            if (mLoadedIhDataClass.size() < schemaSize) {
                L.v("data_sync", "Schema 解析不完整");
            }

        } catch (Exception e) {
            L.v("data_sync", "parse schema error:" + e.toString());
        }

    }


}
