/*
 * Receives Firebase token refreshes and incoming messages. New tokens go to the app's
 * MessagingDispatch. Each message is first offered to that dispatcher, and a system notification
 * is built and shown only if no listener consumes the message and it carries a notification
 * payload.
 */
package online.lanvavex.app.service.messaging.firebase

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build
import android.provider.Settings
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import online.lanvavex.app.R
import online.lanvavex.app.app.App
import online.lanvavex.app.utils.debuglog
import online.lanvavex.app.utils.errorlog
import online.lanvavex.app.utils.infolog

class NextAppFirebaseMessagingService : FirebaseMessagingService() {
    override fun onNewToken(token: String) {
        // Any exception raised while reaching App.di or the dispatcher is logged rather than
        // propagated. A null messagingDispatch skips the update.
        try {
            App.di.messagingDispatch?.updatePushToken(token)
        } catch (ex: Exception) {
            errorlog(ex.toString())
        }
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        infolog("$remoteMessage")
        // A null dispatcher yields null, which is not true, so default handling continues.
        if (App.di.messagingDispatch?.pushReceived(remoteMessage) == true) return
        if (remoteMessage.notification != null) {
            debuglog("${javaClass.simpleName} Message Notification Body: ${remoteMessage.notification!!.body}")
            showNotification(remoteMessage.notification!!)
        }
    }

    private fun showNotification(remoteNotification: RemoteMessage.Notification) {
        // Notifications with a null or empty body are dropped without being shown.
        if (remoteNotification.body.isNullOrEmpty()) return
        val intent = Intent()
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)


        // Request code 0 with FLAG_ONE_SHOT lets this PendingIntent be sent only once.
        // FLAG_IMMUTABLE is required for PendingIntents on Android 12 and later.
        val pendingIntent =
            PendingIntent.getActivity(
                this, 0, intent,
                PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE
            )
        val channelId = getString(R.string.notification_channel_id_default)
        val notificationBuilder = NotificationCompat.Builder(this, channelId)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setLargeIcon(
                BitmapFactory.decodeResource(
                    this.resources,
                    R.mipmap.ic_launcher
                )
            )
            .setContentTitle(remoteNotification.title)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setContentText(remoteNotification.body)
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setStyle(NotificationCompat.BigTextStyle())
            .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
            .setContentIntent(pendingIntent)


        val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // Notification channels exist only from API 26 on. Creating a channel id that already
        // exists does not reset settings the user has changed on it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                channelId,
                getString(R.string.notification_channel_name_main),
                NotificationManager.IMPORTANCE_HIGH
            )
            notificationManager.createNotificationChannel(channel)

        }
        // The fixed id 0 means each new notification replaces the previous one posted here.
        notificationManager.notify(0, notificationBuilder.build())
    }

}
