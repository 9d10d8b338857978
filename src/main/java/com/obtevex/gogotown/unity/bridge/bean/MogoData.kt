/*
 * Server data that the game must merge with its own (sent to Unity as "mongo_merge_with_data"), and
 * whether the merge must be force-flushed.
 */
package com.obtevex.gogotown.unity.bridge.bean

data class MogoData(val data: Map<*, *>?, val needForceFlush: Boolean)
