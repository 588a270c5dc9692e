/*
 * Implements MessagingDispatch on Firebase Cloud Messaging. initialize asks FirebaseMessaging for
 * the registration token and passes it through updatePushToken on success, so listeners hear about
 * it too; onComplete runs whether or not the fetch succeeds. pushToken stays empty until a token
 * arrives. Listeners are kept in a HashSet and are called in no fixed order.
 */
package online.lanvavex.app.service.messaging.firebase

import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.RemoteMessage
import online.lanvavex.app.service.messaging.MessagingDispatch
import online.lanvavex.app.service.messaging.MessagingDispatchListener
import online.lanvavex.app.utils.warnlog

class MessagingFirebase : MessagingDispatch{

    private val dispatchListeners = HashSet<MessagingDispatchListener>()
    override var pushToken: String = ""

    override fun initialize(onComplete: () -> Unit) {
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                updatePushToken(task.result)
            } else {
                warnlog("Fetching FCM registration token failed", task.exception)
            }
            onComplete.invoke()
        }
    }

    override fun pushReceived(remoteMessage: RemoteMessage): Boolean {
        var consumed = false
        // Every listener is called, even after one has consumed the push. The result is true if
        // any listener returned true; for example, false and then true yields true.
        dispatchListeners.forEach {
            if (it.onPushReceived(remoteMessage)) consumed = true
        }
        return consumed
    }

    override fun updatePushToken(token: String) {
        pushToken = token
        dispatchListeners.forEach { it.onUpdatePushToken(token) }
    }

    override fun registerListener(listener: MessagingDispatchListener) {
        dispatchListeners.add(listener)
    }

    override fun unregisterListener(listener: MessagingDispatchListener) {
        dispatchListeners.remove(listener)
    }

}
