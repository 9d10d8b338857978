/*
 * Landscape pad-dialog variant that reuses MobileDialogLoginActivity unchanged.
 */
package com.zenritec.sdk.module.account.mobile

class LandScapeMobilePadDialogLoginActivity : MobileDialogLoginActivity()
