/*
 * Landscape variant that reuses GetBenefitAfterPayActivity unchanged.
 */
package com.zenritec.sdk.module.benefit.ui

class LandScapeGetBenefitAfterPayActivity : GetBenefitAfterPayActivity()
