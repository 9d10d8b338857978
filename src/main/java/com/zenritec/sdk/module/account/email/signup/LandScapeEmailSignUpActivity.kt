/*
 * Landscape variant that reuses EmailSignUpActivity unchanged.
 */
package com.zenritec.sdk.module.account.email.signup

class LandScapeEmailSignUpActivity : EmailSignUpActivity()
