/*
 * Holds one process-wide IHTicket in memory. The setter replaces it and accepts null, and the
 * getter returns whatever was set last.
 */
package com.zenritec.sdk.lib.account.utils

import com.zenritec.sdk.lib.account.model.IHTicket

object IHAccountConfig {

    private var currentPassTicket: IHTicket? = null

    fun getCurrentPassTicket(): IHTicket? {
        return currentPassTicket
    }

    fun setCurrentPassTicket(ticket : IHTicket?) {
        currentPassTicket = ticket
    }

}
