/*
 * Portrait variant that reuses MobileLoginActivity unchanged.
 */
package com.zenritec.sdk.module.account.mobile

class PortraitMobileLoginActivity : MobileLoginActivity()
