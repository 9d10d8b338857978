/*
 * Carries the server's latest activity id and the integer has_new flag from the event check.
 */
package com.zenritec.sdk.lib.platform.inappevent.api

data class InAppEventBean (
    val latest_activity_id: Long,
    val has_new: Int
)
