/*
 * Requests device history users; the results come back through
 * IHDeviceHistoryUsersCallback.onResult, not as a return value.
 */
package com.zenritec.sdk.lib.account.callback.history

interface IHHistoryLoginApi {
    fun fetchDeviceHistoryUsers(deviceHistoryUsersCallback: IHDeviceHistoryUsersCallback)
}
