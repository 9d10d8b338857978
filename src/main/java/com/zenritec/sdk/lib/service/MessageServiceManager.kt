/*
 * Process-wide broker that pairs receivers waiting for an action with the data provider that
 * answers it. GetMessageServiceImpl feeds bindAction and SendMessageServiceImpl feeds
 * notifyAction. The provider is remembered, so call order does not matter: a receiver bound after
 * a send is answered at once, and one bound before is answered when the send arrives.
 */
package com.zenritec.sdk.lib.service

import android.os.Bundle
import com.zenritec.sdk.lib.callback.IHRouterDataProvider
import com.zenritec.sdk.lib.callback.IHRouterGetMessageCallback
import com.zenritec.sdk.lib.util.IHRouterLogger
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class MessageServiceManager {

	companion object {
		const val SEND_MESSAGE_PATH = "/router/service/send/message"
		const val GET_MESSAGE_PATH = "/router/service/get/message"

		private var mInstance: MessageServiceManager? = null

		@Synchronized
		@JvmStatic
		fun getInstance(): MessageServiceManager {

			if (mInstance == null) {
				mInstance = MessageServiceManager()
			}
			return mInstance!!
		}
	}

	/**
	 * Receivers per action, each keeping the Bundle it bound with so a provider can answer it
	 * individually.
	 */
	private val mGetMessageMap = ConcurrentHashMap<String, CopyOnWriteArrayList<Receiver>>()
	/**
	 * Latest non-null provider per action; a newer send replaces it.
	 */
	private val mDataProviderMap = ConcurrentHashMap<String, IHRouterDataProvider>()

	fun bindAction(action: String, bundle: Bundle?, callback: IHRouterGetMessageCallback) {
		IHRouterLogger.printBindAction("bindAction start", action, bundle, callback)
		val callbackList = mGetMessageMap.getOrPut(action) { CopyOnWriteArrayList() }
		// No duplicate check, so binding the same callback twice yields two receivers and two
		// answers per send.
		callbackList.add(Receiver(bundle, callback))
		if (mDataProviderMap.containsKey(action)) {
			val dataProvider = mDataProviderMap[action]
			dataProvider?.dataProvider(action, bundle, callback)
		}
		IHRouterLogger.printBindActions("bindAction end", mGetMessageMap, mDataProviderMap)
	}

	/**
	 * A null provider sends null to every waiting receiver but leaves any stored provider in place
	 * for later binds.
	 */
	fun notifyAction(action: String, dataProvider: IHRouterDataProvider?) {
		IHRouterLogger.printNotifyAction("notifyAction start", action, dataProvider)
		if (dataProvider != null) {
			mDataProviderMap[action] = dataProvider
		}
		val callbackList = mGetMessageMap[action]
		callbackList?.forEach {
			if (dataProvider == null) {
				it.callback.routerCallback(action, null)
			} else {
				dataProvider.dataProvider(action, it.param, it.callback)
			}
		}
		IHRouterLogger.printBindActions("notifyAction end", mGetMessageMap, mDataProviderMap)
	}

	fun unbindAction(action: String, callback: IHRouterGetMessageCallback) {
		IHRouterLogger.printUnBindAction("unbindAction start", action, callback)
		val callbackList = mGetMessageMap[action]
		if (callbackList != null) {
			var target: Receiver? = null
			// The loop keeps overwriting target, so only the last matching receiver goes: with one
			// callback bound twice, one call leaves one entry.
			callbackList.forEach {
				if (it.callback == callback) {
					target = it
				}
			}
			target?.let { callbackList.remove(it) }
		}
		IHRouterLogger.printBindActions("unbindAction end", mGetMessageMap, mDataProviderMap)
	}

	/**
	 * Clears both maps but keeps the singleton instance.
	 */
	fun destroy() {
		mGetMessageMap.clear()
		mDataProviderMap.clear()
	}

	data class Receiver(
			var param: Bundle?,
			var callback: IHRouterGetMessageCallback
	)

}
