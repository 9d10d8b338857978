/*
 * Returns the channel id as a string from a FailMessage whose result is a TicketInfo, and returns
 * null for any other result.
 */
package com.zenritec.sdk.lib.account.utils

import com.zenritec.sdk.lib.account.model.TicketInfo
import com.zenritec.sdk.lib.model.FailMessage

object IHAccountShareUtils {

    fun get243Channel(failMessage: FailMessage): String? {
        if (failMessage.result is TicketInfo) {
            val ticketInfo = failMessage.result as TicketInfo
            return ticketInfo.channelid.toString()
        }
        return null
    }
}
