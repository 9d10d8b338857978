/*
 * The router's single entry point. This singleton implements the data, lambda-data, message and
 * component-lookup interfaces, and it passes each call unchanged to one of three managers. Data
 * requests go to DataComponentManager. Listener registration and action notifications go to
 * MessageManager. Typed component lookups go to ComponentManager. Callers therefore depend only on
 * this object and its interfaces.
 */
package com.zenritec.sdk.lib.router

import android.os.Bundle
import com.zenritec.sdk.lib.router.component.IGetComponent
import com.zenritec.sdk.lib.router.component.manager.ComponentManager
import com.zenritec.sdk.lib.router.data.Data
import com.zenritec.sdk.lib.router.data.ILambdaDataComponent
import com.zenritec.sdk.lib.router.data.IRouterDataComponent
import com.zenritec.sdk.lib.router.data.impl.IDataComponent
import com.zenritec.sdk.lib.router.data.manager.DataComponentManager
import com.zenritec.sdk.lib.router.message.IMessageComponent
import com.zenritec.sdk.lib.router.message.manager.MessageManager

/**
 * It holds no state of its own, so any caching, ordering or threading rules belong to the manager
 * that receives each call.
 */
object IHRouter: IRouterDataComponent, ILambdaDataComponent, IMessageComponent, IGetComponent {

    override fun getData(action: String): Data {
        return DataComponentManager.getData(action)
    }

    override fun getData(action: String, param: Bundle?): Data {
        return DataComponentManager.getData(action, param)
    }

    override fun getDataWithCallback(action: String, callback: IDataComponent.Callback) {
        DataComponentManager.getDataWithCallback(action, callback)
    }

    override fun getDataWithCallback(
        action: String,
        param: Bundle?,
        callback: IDataComponent.Callback
    ) {
        DataComponentManager.getDataWithCallback(action, param, callback)
    }

    /**
     * The lambda overloads come from ILambdaDataComponent and are passed on as lambdas, not
     * wrapped into an IDataComponent.Callback here.
     */
    override fun getDataWithCallback(action: String, callback: (action: String, data: Data) -> Unit) {
        DataComponentManager.getDataWithCallback(action, callback)
    }

    override fun getDataWithCallback(
        action: String,
        param: Bundle?,
        callback: (action: String, data: Data) -> Unit
    ) {
        DataComponentManager.getDataWithCallback(action, param, callback)
    }

    /**
     * ComponentManager resolves this call: on first use it scans for every implementation of
     * clazz, then returns the one whose Component key equals key.
     */
    override fun <T> getComponent(key: String, clazz: Class<T>): T {
        return ComponentManager.getComponent(key, clazz)
    }

    override fun registerActionListener(action: String, listener: IMessageComponent.Listener) {
        MessageManager.registerActionListener(action, listener)
    }

    override fun registerActionListener(
        actions: List<String>,
        listener: IMessageComponent.Listener
    ) {
        MessageManager.registerActionListener(actions, listener)
    }

    override fun unregisterActionListener(action: String, listener: IMessageComponent.Listener) {
        MessageManager.unregisterActionListener(action, listener)
    }

    override fun notifyAction(action: String) {
        MessageManager.notifyAction(action)
    }

    /**
     * Unlike the data calls, this overload takes a non-null Bundle.
     */
    override fun notifyAction(action: String, param: Bundle) {
        MessageManager.notifyAction(action, param)
    }
}
