/*
 * Portrait half-screen variant that reuses MobileHalfLoginActivity unchanged.
 */
package com.zenritec.sdk.module.account.mobile

class PortraitMobileHalfLoginActivity : MobileHalfLoginActivity()
