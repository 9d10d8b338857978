/*
 * A property delegate that reads and writes one MMKV entry through MMKvUtils, under a key fixed at
 * construction, and falls back to a default value.
 */
package com.obtevex.gogotown.util

import com.obtevex.gogotown.base.utils.MMKvUtils
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class ObtevexPreference<T : Any> ( val name: String, private val default: T) :
    ReadWriteProperty<Any?, T> {


    /**
     * The property's own name is ignored; the key given at construction is always used.
     */
    override fun getValue(thisRef: Any?, property: KProperty<*>): T = getValue(name, default)

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) =
        putPreference(name, value)

    private fun putPreference(name: String, value: T) {
        MMKvUtils.put(name,value)
    }

    @Suppress("UNCHECKED_CAST")
    fun getValue(name: String, default: T): T {
        var any = MMKvUtils.get(name, default)
        // A null result from MMKvUtils falls back to default.
        return if (any!= null) any as T
    else default
    }

    fun contains(key:String):Boolean{
        return MMKvUtils.contains(key)
    }

}
