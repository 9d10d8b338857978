/*
 * Portrait variant that reuses IHBindMobileActivity unchanged.
 */
package com.zenritec.sdk.module.account.third.bind

class IHBindMobilePortraitActivity : IHBindMobileActivity()
