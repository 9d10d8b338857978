/*
 * Landscape variant that reuses EmailChangePasswordActivity unchanged.
 */
package com.zenritec.sdk.module.account.email.changepassword

class LandScapeEmailChangePasswordActivity : EmailChangePasswordActivity()
