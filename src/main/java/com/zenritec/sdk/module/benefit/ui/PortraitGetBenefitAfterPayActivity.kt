/*
 * Portrait variant that reuses GetBenefitAfterPayActivity unchanged.
 */
package com.zenritec.sdk.module.benefit.ui

class PortraitGetBenefitAfterPayActivity : GetBenefitAfterPayActivity()
