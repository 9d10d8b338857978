/*
 * Landscape variant that reuses EmailRegLoginActivity unchanged.
 */
package com.zenritec.sdk.module.account.email.reglogin

class LandScapeEmailRegLoginActivity : EmailRegLoginActivity()
