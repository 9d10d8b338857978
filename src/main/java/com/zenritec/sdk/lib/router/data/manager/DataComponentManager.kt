/*
 * Extension helpers that run a handler on a data component only when the receiver is non-null. On
 * null, syncData returns a Data.Fail with code -100002, and asyncData passes that same failure to
 * the empty callback instead.
 */
package com.zenritec.sdk.lib.router.data.manager

import com.zenritec.sdk.lib.router.data.Data
import com.zenritec.sdk.lib.router.data.impl.IDataComponent

fun IDataComponent?.syncData(handle: (component: IDataComponent) -> Data): Data {
    return if (this == null) {
        Data.Fail(-100002, "no service found for action")
    } else {
        handle.invoke(this)
    }

}

fun IDataComponent?.asyncData(
    handle: (component: IDataComponent) -> Unit,
    empty: (fail: Data) -> Unit
) {
    if (this == null) {
        empty.invoke(
            Data.Fail(-100002, "no service found for action")
        )
    } else {
        handle.invoke(this)
    }
}
