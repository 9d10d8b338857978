/*
 * Delivers device login-history users as separate mainland and overseas lists in one call.
 */
package com.zenritec.sdk.lib.account.callback.history

import com.zenritec.sdk.lib.account.model.history.IHHistoryUser

interface IHDeviceHistoryUsersCallback {

    fun onResult(mainlandHistoryUsers: List<IHHistoryUser>?, overseasHistoryUsers: List<IHHistoryUser>?)
}
