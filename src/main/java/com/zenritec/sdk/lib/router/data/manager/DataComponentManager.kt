/*
 * Extension helpers that run a handler on a data component only when the receiver is non-null. On
 * null, syncData returns a Data.Fail with code -100002, and asyncData passes that same failure to
 * the empty callback instead. DataComponentManager answers the router's data requests through them.
 */
package com.zenritec.sdk.lib.router.data.manager

import android.os.Bundle
import com.zenritec.sdk.lib.router.component.manager.ComponentManager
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

/**
 * Answers data requests from the IDataComponent registered with @Component under the action.
 */
object DataComponentManager {

    private fun component(action: String): IDataComponent? =
        ComponentManager.getComponent(action, IDataComponent::class.java)

    fun getData(action: String): Data = getData(action, null)

    fun getData(action: String, param: Bundle?): Data =
        component(action).syncData { it.getData(action, param) }

    fun getDataWithCallback(action: String, callback: IDataComponent.Callback) =
        getDataWithCallback(action, null, callback)

    fun getDataWithCallback(action: String, param: Bundle?, callback: IDataComponent.Callback) =
        component(action).asyncData({ it.getDataWithCallback(action, param, callback) },
            { callback.onResponse(action, it) })

    fun getDataWithCallback(action: String, callback: (action: String, data: Data) -> Unit) =
        getDataWithCallback(action, null, callback)

    fun getDataWithCallback(
        action: String,
        param: Bundle?,
        callback: (action: String, data: Data) -> Unit
    ) = getDataWithCallback(action, param, IDataComponent.Callback(callback))
}
