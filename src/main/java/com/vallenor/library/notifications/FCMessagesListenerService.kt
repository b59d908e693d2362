/*
 * Receives Firebase pushes and token refreshes. Data from topic messages is dropped and other data
 * maps go to NotificationUtils. Each new token goes through FCMSession.onRegisterComplete, which
 * sends it to the server and caches it, so token subscribers are notified too.
 */
package com.vallenor.library.notifications

import com.vallenor.library.util.NotificationUtils
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class FCMessagesListenerService : FirebaseMessagingService() {

    interface IncomingMessagesHandler {
        fun onMessageReceived(data: Map<String, String>): Boolean
    }

    companion object {
        private const val DEBUG = false
    }


    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        val from = remoteMessage.from
        if (from != null && from.startsWith("/topics/")) {
            // message received from some topic.
            return
        }

        val data = remoteMessage.data

        // Forwarding the remote data to the processor
        NotificationUtils.processIncomingNotification(data)
    }

    override fun onNewToken(refreshedToken: String) {
        super.onNewToken(refreshedToken)
        FCMSession.onRegisterComplete(this, refreshedToken)
    }
}
