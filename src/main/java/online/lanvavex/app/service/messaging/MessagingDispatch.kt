/*
 * Contract for a push-messaging backend. It holds the current pushToken, relays token changes and
 * received pushes to registered MessagingDispatchListener objects, and calls onComplete once
 * initialize finishes.
 */
package online.lanvavex.app.service.messaging

import com.google.firebase.messaging.RemoteMessage

interface MessagingDispatch {
    fun initialize(onComplete: () -> Unit)

    /** remoteMessage callback.
     * Returns false for use default handling functionality */
    fun pushReceived(remoteMessage: RemoteMessage): Boolean

    var pushToken: String

    fun updatePushToken(token: String)

    fun registerListener(listener: MessagingDispatchListener)
    fun unregisterListener(listener: MessagingDispatchListener)
}
