/*
 * In-process singleton that implements IMessageComponent with a map from action to listeners.
 * Every read and write of the map happens under one lock, so registration and delivery never
 * interleave.
 */
package com.zenritec.sdk.lib.router.message.manager

import android.os.Bundle
import com.zenritec.sdk.lib.router.message.IMessageComponent

object MessageManager : IMessageComponent {
	private val LOCK = Object()
	/**
	 * Holds the registered listeners in registration order for each action.
	 */
	private val mActions = mutableMapOf<String, MutableList<IMessageComponent.Listener>>()
	override fun notifyAction(action: String) {
		synchronized(LOCK) {
			// An unknown action falls back to an empty list, so nothing is delivered and no entry
			// is created.
			val actions = mActions[action] ?: mutableListOf()
			// Listeners run synchronously on the caller's thread while LOCK is held, so other
			// threads block on registration until every listener returns.
			for (listener in actions.toList()) {
				listener.onReceive(action, null)
			}
		}
	}

	override fun notifyAction(action: String, param: Bundle) {
		synchronized(LOCK) {
			val actions = mActions[action] ?: mutableListOf()
			for (listener in actions.toList()) {
				listener.onReceive(action, param)
			}
		}
	}

	override fun registerActionListener(action: String, listener: IMessageComponent.Listener) {
		synchronized(LOCK) {
			val actions = mActions[action] ?: mutableListOf()
			// Registering the same listener twice for one action keeps a single entry, so it is
			// notified once.
			if (!actions.contains(listener)) {
				actions.add(listener)
			}
			mActions[action] = actions
		}
	}

	override fun registerActionListener(
		actions: List<String>, listener: IMessageComponent.Listener
	) {
		// Each action takes the lock separately, so other threads can see a partly registered set.
		for (action in actions) {
			registerActionListener(action, listener)
		}
	}

	override fun unregisterActionListener(action: String, listener: IMessageComponent.Listener) {
		synchronized(LOCK) {
			val actions = mActions[action] ?: mutableListOf()
			actions.remove(listener)
			mActions[action] = actions
		}
	}
}
