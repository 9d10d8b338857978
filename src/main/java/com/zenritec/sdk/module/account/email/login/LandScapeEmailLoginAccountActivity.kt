/*
 * Landscape variant that reuses EmailLoginAccountActivity unchanged.
 */
package com.zenritec.sdk.module.account.email.login

class LandScapeEmailLoginAccountActivity : EmailLoginAccountActivity()
