/*
 * Portrait variant that reuses IHBindInputSMSActivity unchanged.
 */
package com.zenritec.sdk.module.account.third.bind

class IHBindInputSMSPortraitActivity : IHBindInputSMSActivity()
