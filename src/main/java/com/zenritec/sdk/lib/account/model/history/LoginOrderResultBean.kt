/*
 * Flattens login-history entries into IHHistoryUser records, one per entry, merging each entry's
 * nested user info.
 */
package com.zenritec.sdk.lib.account.model.history

import com.zenritec.sdk.lib.account.utils.IHAccountDataUtils

open class LoginOrderResultBean(
    var order: List<HistoryInfoBean>?
) {
    /**
     * Keeps input order; null order yields an empty list, and null user_info leaves those fields
     * null.
     */
    open fun toIHHistoryUserList(): List<IHHistoryUser> {
        val result = ArrayList<IHHistoryUser>()
        order?.forEach {
            val userInfo = it.user_info
            // Decoding runs only on non-null values, so a missing safemobile or safeemail stays
            // null.
            val safeMobile = userInfo?.safemobile?.let { IHAccountDataUtils.decodeMobile(it) }
            val safeEmail = userInfo?.safeemail?.let { IHAccountDataUtils.decodeMobile(it) }
            val user = IHHistoryUser(
                it.last_login_ip,
                it.score,
                it.last_login_ts,
                safeMobile,
                safeEmail,
                userInfo?.show_uid,
                userInfo?.userid,
                userInfo?.third_nickname,
                userInfo?.register_ts,
                userInfo?.channelid
            )
            result.add(user)
        }
        return result
    }
}
