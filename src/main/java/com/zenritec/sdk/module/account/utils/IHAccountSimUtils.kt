/*
 * Exposes the account helpers inherited from IHBaseAccountUtils as a single object and adds
 * nothing of its own.
 */
package com.zenritec.sdk.module.account.utils

import com.zenritec.sdk.module.account.base.IHBaseAccountUtils

object IHAccountSimUtils : IHBaseAccountUtils() {

}
