/*
 * Forwards Firebase Cloud Messaging events to the callback held in IHGooglePushUtils. Notification
 * messages are turned into IHPushMessage objects, and new registration tokens are passed on. The
 * callback is read on every event, so nothing is forwarded while it is null.
 */
package com.zenritec.library.accountsdk.google.service

import android.text.TextUtils
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.zenritec.library.accountsdk.google.utils.IHGooglePushUtils
import com.zenritec.sdk.lib.thirdapi.push.bean.IHPushMessage

class IHFirebaseMessagingService : FirebaseMessagingService() {

	override fun onMessageReceived(remoteMessage: RemoteMessage) {
		val notification = remoteMessage.notification
		val messageId = remoteMessage.messageId
		// Messages with only a data payload, or without a message id, are dropped.
		if (notification != null && !TextUtils.isEmpty(messageId)) {
			// Null when the data payload has no "scheme" key.
			val scheme = remoteMessage.data["scheme"]
			val pushMessage = IHPushMessage("", messageId, notification.title, notification.body, scheme)
			val thirdPushCallback = IHGooglePushUtils.thirdPushCallback
			thirdPushCallback?.onReceiveMessage(pushMessage)
		}
	}

	override fun onNewToken(token: String) {
		if (!TextUtils.isEmpty(token)) {
			val thirdPushCallback = IHGooglePushUtils.thirdPushCallback
			thirdPushCallback?.onToken(token)
		}
	}
}
