/*
 * The game's event bus: the served EventBus's default bus, for BusMsg messages.
 */
package com.obtevex.gogotown.base.utils

import org.greenrobot.eventbus.EventBus

class IHEventBus private constructor(private val bus: EventBus) {

    fun isRegistered(subscriber: Any): Boolean = bus.isRegistered(subscriber)

    fun register(subscriber: Any) = bus.register(subscriber)

    fun unregister(subscriber: Any) = bus.unregister(subscriber)

    fun post(event: Any) = bus.post(event)

    companion object {
        private val bus by lazy { IHEventBus(EventBus.getDefault()) }

        @JvmStatic
        fun getInstance(): IHEventBus? = bus
    }
}
