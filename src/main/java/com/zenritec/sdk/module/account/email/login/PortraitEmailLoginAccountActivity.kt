/*
 * Portrait variant that reuses EmailLoginAccountActivity unchanged.
 */
package com.zenritec.sdk.module.account.email.login

class PortraitEmailLoginAccountActivity : EmailLoginAccountActivity()
