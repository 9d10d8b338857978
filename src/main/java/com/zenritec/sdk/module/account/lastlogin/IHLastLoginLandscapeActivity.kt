/*
 * Landscape variant that reuses IHLastLoginActivity unchanged.
 */
package com.zenritec.sdk.module.account.lastlogin

class IHLastLoginLandscapeActivity : IHLastLoginActivity()
