/*
 * The game's key-value store (ObtevexPreference): values kept by their type in the SDK's store
 * (IHSpStorage, over MMKV); a missing key reads as the default given.
 */
package com.obtevex.gogotown.base.utils

import com.zenritec.sdk.lib.persistence.sp.IHSpStorage

/**
 * Holds no state of its own: each call fetches IHSpStorage.getInstance() again, so it always works
 * on the store instance current at that moment.
 */
object MMKvUtils {

    /**
     * The value's runtime type picks the storage call, so a boxed Int is stored as an int. A value
     * of any other type, such as a List or a Char, throws IllegalArgumentException and nothing is
     * stored.
     */
    fun put(key: String, value: Any) {
        val storage = IHSpStorage.getInstance()
        when (value) {
            is Int -> storage.putInt(key, value)
            is Long -> storage.putLong(key, value)
            is Float -> storage.putFloat(key, value)
            is Double -> storage.putDouble(key, value)
            is Boolean -> storage.putBoolean(key, value)
            is String -> storage.putString(key, value)
            else -> throw IllegalArgumentException("MMKvUtils can't keep a " + value.javaClass.name)
        }
    }

    /**
     * The default's type picks the getter, so the caller must pass a default of the type the key
     * was put with: get("level", 0) reads an Int. A default of any other type returns null without
     * reading.
     */
    fun get(key: String, default: Any): Any? {
        val storage = IHSpStorage.getInstance()
        return when (default) {
            is Int -> storage.getInt(key, default)
            is Long -> storage.getLong(key, default)
            is Float -> storage.getFloat(key, default)
            is Double -> storage.getDouble(key, default)
            is Boolean -> storage.getBoolean(key, default)
            is String -> storage.getString(key, default)
            else -> null
        }
    }

    /**
     * Asks the store directly and needs no default, so it can tell a stored value that equals the
     * default from a missing key.
     */
    fun contains(key: String): Boolean = IHSpStorage.getInstance().containsKey(key)
}
