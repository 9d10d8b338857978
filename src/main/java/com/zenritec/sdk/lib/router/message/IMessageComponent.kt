/*
 * Contract for action-keyed messaging. Senders notify an action string with an optional Bundle,
 * and listeners registered for that action receive it.
 */
package com.zenritec.sdk.lib.router.message

import android.os.Bundle

interface IMessageComponent {
	/**
	 * 通知消息事件
	 * @param action 消息类型
	 * **/
	fun notifyAction(action: String)

	/**
	 * 通知消息事件
	 * @param action 消息类型
	 * @param param 消息参数
	 * **/
	fun notifyAction(action: String, param: Bundle)

	/**
	 * 注册一个消息事件回调
	 * @param action 消息类型
	 * @param listener 回调
	 * **/
	fun registerActionListener(action: String, listener: Listener)

	/**
	 * 注册多个事件回调
	 * @param actions 消息类型集合
	 * @param listener 回调
	 * **/
	fun registerActionListener(actions: List<String>, listener: Listener)

	/**
	 * 去注册一个事件回调
	 * @param action 消息类型
	 * @param listener 回调
	 * **/
	fun unregisterActionListener(action: String, listener: Listener)

	/**
	 * In MessageManager, result is null when the single-argument notifyAction was used.
	 */
	interface Listener {
		fun onReceive(action: String, result: Bundle?)
	}
}
