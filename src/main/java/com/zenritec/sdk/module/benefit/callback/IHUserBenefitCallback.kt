/*
 * The host's hooks for benefits: show the collect view on a hot start after leaving to collect, and open the
 * benefit centre when a non-VIP benefit's code is clicked.
 */
package com.zenritec.sdk.module.benefit.callback

interface IHUserBenefitCallback {

    fun hotStartToShowCollectBenefitView()

    fun didClickCollectCodeToShowBenefitCenter()
}
