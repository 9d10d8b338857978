/*
 * Event ID and install/uninstall flag strings for competitor-app reporting.
 */
package com.zenritec.sdk.lib.competitor.constant

object IHCompetitorConstant {

    const val COMPETITIVE_APP_EVENT_ID = "1001700"

    const val INSTALL = "1"

    const val UNINSTALL = "0"

}
