/*
 * Wraps Tencent MMKV as a keyed key-value store. The companion's initialize must run before any
 * instance is created. getInstance then builds one IHSpStorage per store id and caches it. Each
 * typed put method encodes through the MMKV delegate and passes the result to the notify
 * extension, which calls the registered listeners only after a successful write. Getters decode
 * with a caller default, and that default is also returned when the delegate is null. Removals,
 * clears and imports write directly and never call listeners.
 */
package com.zenritec.sdk.lib.persistence.sp

import android.app.Application
import android.content.SharedPreferences
import android.os.Parcelable
import com.getkeepsafe.relinker.ReLinker
import com.tencent.mmkv.MMKV
import com.tencent.mmkv.MMKVLogLevel
import java.util.Collections
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Each instance owns one MMKV store opened under realKey. The constructor is private, so instances
 * are only made through getInstance.
 */
class IHSpStorage private constructor(realKey: String) {

    /**
     * MMKV requires initialize to have run before mmkvWithID is called. Because the field is
     * nullable, every method checks it with a safe call.
     */
    private var delegate: MMKV? = MMKV.mmkvWithID(realKey)

    /**
     * 添加内容变化监听器
     */
    fun registerContentChangeListener(onContentChangeListener: OnContentChangeListener) {
        // The contains check stops the same listener from being registered twice, so one write
        // calls each listener at most once.
        if (!notifyListeners.contains(onContentChangeListener)) {
            notifyListeners.add(onContentChangeListener)
        }
    }

    /**
     * 移除内容变化监听器
     */
    fun unregisterContentChangeListener(onContentChangeListener: OnContentChangeListener) {
        if (notifyListeners.contains(onContentChangeListener)) {
            notifyListeners.remove(onContentChangeListener)
        }
    }

    private fun clearContentChangeListener() {
        notifyListeners.clear()
    }

    /**
     * Listeners run synchronously on the writing thread, in the order they were registered.
     */
    private fun notifyContentChangeListener(key: String) {
        for (onContentChangeListener in notifyListeners) {
            onContentChangeListener.contentChange(this, key)
        }
    }

    /**
     * 将SharedPreferences中的值导入IHSp
     *
     * @param sharedPreferences: 源
     *
     * @return 导入的key-value的个数
     */
    fun importFromSharedPreferences(sharedPreferences: SharedPreferences): Int {
        // When the delegate is null, nothing is imported and the count is 0.
        return delegate?.importFromSharedPreferences(sharedPreferences) ?: 0
    }

    fun putInt(key: String, value: Int): Boolean {
        // A null delegate gives false without notifying anyone. An encode that returns false also
        // notifies no one.
        return delegate?.encode(key, value).notify {
            notifyContentChangeListener(key)
        }
    }

    fun putLong(key: String, value: Long): Boolean {
        return delegate?.encode(key, value).notify {
            notifyContentChangeListener(key)
        }
    }

    fun putString(key: String, value: String?): Boolean {
        return delegate?.encode(key, value).notify {
            notifyContentChangeListener(key)
        }
    }

    fun putFloat(key: String, value: Float): Boolean {
        return delegate?.encode(key, value).notify {
            notifyContentChangeListener(key)
        }
    }

    fun putDouble(key: String, value: Double): Boolean {
        return delegate?.encode(key, value).notify {
            notifyContentChangeListener(key)
        }
    }

    fun putBoolean(key: String, value: Boolean): Boolean {
        return delegate?.encode(key, value).notify {
            notifyContentChangeListener(key)
        }
    }

    fun putByteArray(key: String, value: ByteArray): Boolean {
        return delegate?.encode(key, value).notify {
            notifyContentChangeListener(key)
        }
    }

    fun putParcelable(key: String, value: Parcelable): Boolean {
        return delegate?.encode(key, value).notify {
            notifyContentChangeListener(key)
        }
    }

    @JvmOverloads
    fun getInt(key: String, defaultValue: Int = 0): Int {
        // The elvis fallback only applies when the delegate is null. For a missing key, MMKV
        // already returns defaultValue.
        return delegate?.decodeInt(key, defaultValue) ?: defaultValue
    }

    @JvmOverloads
    fun getLong(key: String, defaultValue: Long = 0L): Long {
        return delegate?.decodeLong(key, defaultValue) ?: defaultValue
    }

    @JvmOverloads
    fun getString(key: String, defaultValue: String = ""): String {
        return delegate?.decodeString(key, defaultValue) ?: defaultValue
    }

    @JvmOverloads
    fun getFloat(key: String, defaultValue: Float = 0f): Float {
        return delegate?.decodeFloat(key, defaultValue) ?: defaultValue
    }

    @JvmOverloads
    fun getDouble(key: String, defaultValue: Double = 0.0): Double {
        return delegate?.decodeDouble(key, defaultValue) ?: defaultValue
    }

    @JvmOverloads
    fun getBoolean(key: String, defaultValue: Boolean = false): Boolean {
        return delegate?.decodeBool(key, defaultValue) ?: defaultValue
    }

    @JvmOverloads
    fun getByteArray(key: String, defaultValue: ByteArray = ByteArray(0)): ByteArray {
        return delegate?.decodeBytes(key, defaultValue) ?: defaultValue
    }

    /**
     * This getter takes no default and returns null when the delegate is null.
     */
    fun <T : Parcelable> getParcelable(key: String, tClass: Class<T>?): T? {
        return delegate?.decodeParcelable(key, tClass)
    }

    fun containsKey(key: String): Boolean {
        return delegate?.containsKey(key) ?: false
    }

    /**
     * 移除某个key对应的数据
     */
    fun removeValueForKey(key: String) {
        // Unlike the put methods, removal and clearing go straight to MMKV and do not call the
        // change listeners.
        delegate?.removeValueForKey(key)
    }

    /**
     * 清除数据
     */
    fun clear() {
        delegate?.clearAll()
    }


    /**
     * 获取所有的key
     */
    fun getAllKeys(): Array<String>? {
        return delegate?.allKeys()
    }

    companion object {
        /**
         * The map caches instances by store id in insertion order and is wrapped so that single
         * get and put calls are synchronized.
         */
        private val spStorageMap = Collections.synchronizedMap(LinkedHashMap<String, IHSpStorage>())

        /**
         * 初始化MMKV，so库通过ReLinker加载
         */
        @JvmStatic
        @JvmOverloads
        fun initialize(context: Application, logLevel: MMKVLogLevel = MMKVLogLevel.LevelNone) {
            // MMKV receives a loader that loads its native library through ReLinker rather than
            // loading it itself.
            MMKV.initialize(context, { soName -> ReLinker.loadLibrary(context, soName) }, logLevel)
        }

        /**
         * IHSpStorage对象的入口方法
         */
        @JvmStatic
        @JvmOverloads
        fun getInstance(key: String? = "IHSpStorage"): IHSpStorage {
            // The cache is checked first, so a known key returns the shared instance without
            // opening the store again.
            val existedInstance = spStorageMap[key]
            if (existedInstance != null) {
                return existedInstance
            }
            // A null or empty key is redirected to the default id. For example, getInstance("")
            // recurses into getInstance("IHSpStorage").
            if (key.isNullOrEmpty()) {
                return getInstance()
            }
            // Here key is smart-cast to String. The new instance is cached under that key so that
            // later calls share it.
            return synchronized(spStorageMap) {
                spStorageMap[key] ?: createInstance(key).also {
                    spStorageMap.put(key, it)
                }
            }
        }

        /**
         * 创建IHSp对象
         *
         * @param realKey: 业务层传递过来的key
         */
        private fun createInstance(realKey: String): IHSpStorage {
            synchronized(IHSpStorage::class.java) {
                return IHSpStorage(realKey)
            }
        }

        /**
         * 清除所有的contentChangeListener
         */
        @JvmStatic
        fun clearAllContentChangeListener() {
            // The loop walks the map's keys and looks each instance up again, and the safe call
            // skips any entry that has vanished.
            synchronized(spStorageMap) {
                val allValues = spStorageMap.keys
                for (value in allValues) {
                    spStorageMap[value]?.clearContentChangeListener()
                }
            }
        }
    }


    /**
     * The listener receives the instance that was written and the key that changed.
     */
    interface OnContentChangeListener {
        fun contentChange(ihSpStorage: IHSpStorage, key: String)
    }

    //持有一个监听contentChange的列表
    private val notifyListeners = CopyOnWriteArrayList<OnContentChangeListener>()

}

/**
 * Turns a nullable write result into a Boolean: null yields false, and true also runs block once.
 * 接收者为赋值操作的执行结果，为true时执行[block]
 */
fun Boolean?.notify(block: () -> Unit): Boolean {
    return if (this == null) {
        false
    } else {
        if (this) {
            block()
        }
        return this
    }
}
