package online.lanvavex.app.service.messaging

import com.google.firebase.messaging.RemoteMessage

interface MessagingDispatchListener {
    /**
     * return true if messaging should be handled by this listener*/
    fun onPushReceived(remoteMessage: RemoteMessage): Boolean
    /**
     * Called with every token passed to updatePushToken, including the first one fetched at
     * startup.
     */
    fun onUpdatePushToken(token: String)
}
