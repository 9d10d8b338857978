/*
 * A small named key-value store (one SharedPreferences file a name) for the app flags of AccountAppSP.
 */
package com.zenritec.sdk.lib.account.utils.sp;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenritec.sdk.lib.utils.UtilsModule;

/**
 * Each getInstance call builds a new wrapper. Android keeps one SharedPreferences object per name
 * in a process, so wrappers with the same name see the same data.
 */
public class AccountSPUtils {
    private final SharedPreferences sp;

    private AccountSPUtils(String name) {
        sp = UtilsModule.getApp().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static AccountSPUtils getInstance(String name) {
        return new AccountSPUtils(name);
    }

    /**
     * apply updates memory at once and writes to disk later, so a get right after a put already
     * sees the new value.
     */
    public void put(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public void put(String key, long value) {
        sp.edit().putLong(key, value).apply();
    }

    public void put(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    /**
     * A missing key reads as -1, so a stored -1 cannot be told apart from no value.
     */
    public int getInt(String key) {
        return sp.getInt(key, -1);
    }

    public long getLong(String key) {
        return sp.getLong(key, -1L);
    }

    /**
     * A missing key gives an empty string, not null.
     */
    public String getString(String key) {
        return sp.getString(key, "");
    }
}
