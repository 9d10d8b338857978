/*
 * Static helpers for data sync: a shared login flag, a stored uid, and JSON conversion of sync
 * records. formatDataSyncDB turns record beans into a JSON array string with id, name, operator
 * and value. getIdsForRequest reads such a string back and joins its ids with commas.
 */
package com.zenritec.sdk.lib.datasync.manager;

import android.text.TextUtils;

import com.zenritec.sdk.lib.datasync.bean.DataSyncDataBaseBean;
import com.zenritec.sdk.lib.utils.L;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

public class IHDataSyncUtils {
    /**
     * AtomicBoolean makes login flag reads and writes visible across threads.
     */
    private final static AtomicBoolean isLogin = new AtomicBoolean(false);
    private static String uid;

    public static void setLogin(boolean login) {
        isLogin.set(login);
    }

    public static boolean isLogin() {
        return isLogin.get();
    }

    public static void setUid(String uid) {
        IHDataSyncUtils.uid = uid;
    }

    public static String getUid() {
        return uid;
    }

    public static String formatDataSyncDB(DataSyncDataBaseBean... dataSyncDBs) {
        // With no arguments the result is "", not "[]"; the same holds when every record is null
        // or fails to serialise.
        if (dataSyncDBs.length <= 0) {
            return "";
        }
        JSONArray array = new JSONArray();
        for (DataSyncDataBaseBean dataSyncDB : dataSyncDBs) {
            if (dataSyncDB != null) {
                try {
                    JSONObject obj = new JSONObject();
                    obj.put("id", dataSyncDB.getId());
                    obj.put("name", dataSyncDB.getName());
                    obj.put("operator", dataSyncDB.getOperator());
                    obj.put("value", dataSyncDB.getValue());

                    array.put(obj);
                } catch (Exception e) {
                    L.v("data_sync", "Utils formatDataSyncDB:" + e.toString());
                }
            }
        }

        if (array.length() <= 0) {
            return "";
        }
        return array.toString();
    }

    public static String getIdsForRequest(String strs) {
        if (TextUtils.isEmpty(strs)) {
            return "";
        }
        try {

            JSONArray array = new JSONArray(strs);
            StringBuilder builder = new StringBuilder();
            // Each id gets a leading comma; for example [{"id":"a"},{"id":"b"}] builds ",a,b", and
            // substring(1) returns "a,b".
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                builder.append(",").append(obj.getString("id"));
            }
            // An empty array leaves the builder empty, so "" is returned.
            if (builder.length() > 1) {
                return builder.substring(1);
            }

        } catch (Exception e) {
            L.v("data_sync", "getIdsForRequest error:" + e.toString());
        }

        return "";
    }
}
