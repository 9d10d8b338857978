/*
 * Portrait variant that reuses EmailRegLoginActivity unchanged.
 */
package com.zenritec.sdk.module.account.email.reglogin

class PortraitEmailRegLoginActivity : EmailRegLoginActivity()
