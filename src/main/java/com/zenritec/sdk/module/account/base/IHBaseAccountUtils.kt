/*
 * Base of the account helpers (IHAccountSimUtils): whether the carrier SIM one-tap login can be used.
 */
package com.zenritec.sdk.module.account.base

open class IHBaseAccountUtils {
    /**
     * No login type offers a SIM one-tap login in this build, so it is never supported.
     */
    open fun isSupportLogin(): Boolean = false
}
