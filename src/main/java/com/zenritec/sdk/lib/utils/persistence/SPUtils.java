/*
 * One SharedPreferences file per name, with the reads and writes the SDK modules use; writes are
 * applied asynchronously.
 */
package com.zenritec.sdk.lib.utils.persistence;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenritec.sdk.lib.utils.UtilsModule;

import java.util.HashMap;
import java.util.Map;

public class SPUtils {
    /**
     * Gives one wrapper per file name. Only the synchronized getInstance touches this map.
     */
    private static final Map<String, SPUtils> sInstances = new HashMap<>();
    private final SharedPreferences mSp;

    private SPUtils(String spName) {
        // UtilsModule.init must have run first. Otherwise getApp() returns null and this call
        // throws a NullPointerException.
        mSp = UtilsModule.getApp().getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    public static synchronized SPUtils getInstance(String spName) {
        SPUtils spUtils = sInstances.get(spName);
        if (spUtils == null) {
            spUtils = new SPUtils(spName);
            sInstances.put(spName, spUtils);
        }
        return spUtils;
    }

    public void put(String key, String value) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // get right after sees the new value.
        mSp.edit().putString(key, value).apply();
    }

    public void put(String key, int value) {
        mSp.edit().putInt(key, value).apply();
    }

    /**
     * "" when the key is missing.
     */
    public String getString(String key) {
        // A stored empty string and a missing key both return "". Call contains() to tell them
        // apart.
        return mSp.getString(key, "");
    }

    /**
     * -1 when the key is missing.
     */
    public int getInt(String key) {
        // A stored -1 reads the same as a missing key. Use the two-argument overload when -1 is a
        // real value.
        return getInt(key, -1);
    }

    public int getInt(String key, int defaultValue) {
        return mSp.getInt(key, defaultValue);
    }

    public boolean contains(String key) {
        return mSp.contains(key);
    }

    public void remove(String key) {
        mSp.edit().remove(key).apply();
    }

    public Map<String, ?> getAll() {
        // Returns the map SharedPreferences gives back, and that map is not meant to be modified.
        return mSp.getAll();
    }
}
