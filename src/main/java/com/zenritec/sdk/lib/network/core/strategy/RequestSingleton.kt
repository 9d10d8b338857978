/*
 * Holds process-wide throttling state and options that every interceptor instance shares; the
 * switch starts off, so nothing is throttled until it is set.
 */
package com.zenritec.sdk.lib.network.core.strategy

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.collections.ArrayDeque

/**
 * 设计个单例吧
 */
object RequestSingleton {
    val REQUEST_STRATEGY_OPEN = AtomicBoolean(false)
    val REQUEST_PER_URL_MAP = ConcurrentHashMap<String, ArrayDeque<Long>>()
    val REQUEST_PER_REQUEST_MAP = ConcurrentHashMap<String, ArrayDeque<Long>>()
    var GLOBAL_REQUEST_STRATEGY_OPTION: RequestStrategyOption = RequestStrategyOption.Builder().build()
    val SINGLE_REQUEST_STRATEGY_OPTIONS = ConcurrentHashMap<String, RequestStrategyOption>()
}
