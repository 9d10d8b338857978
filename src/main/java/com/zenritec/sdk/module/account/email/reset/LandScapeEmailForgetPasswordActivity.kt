/*
 * Landscape variant that reuses EmailForgetPasswordActivity unchanged.
 */
package com.zenritec.sdk.module.account.email.reset

class LandScapeEmailForgetPasswordActivity : EmailForgetPasswordActivity()
