/*
 * Portrait variant that reuses IHAccountUIWXQRActivity unchanged.
 */
package com.zenritec.sdk.module.account.third.wxqr

class IHAccountUIWXQRPortraitActivity : IHAccountUIWXQRActivity()
