// A plain stand-in for the Galvenor SDK, which is not served here: there is no Galvenor server,
// so operations are only logged and answered through onError.
package cloud.galvenor.mobile_sdk

import android.app.Activity
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import cloud.galvenor.galvenor_firebase.GalvenorFirebase
import cloud.galvenor.mobile_sdk.logger.Level
import cloud.galvenor.mobile_sdk.models.operation.request.OperationBodyRequest

object Galvenor {
    private const val TAG = "Galvenor"
    private const val PREFERENCES = "galvenor_sdk"
    private const val DEVICE_UUID = "deviceUuid"

    private var logLevel: Level? = null
    private var configuration: GalvenorConfiguration? = null
    private var deviceUuid: String? = null
    private var pushToken: String? = null
    private val deviceUuidSubscribers = ArrayList<(String) -> Unit>()

    fun getSdkVersion() = "0.1-stand-in"

    fun setLogLevel(level: Level) {
        logLevel = level
    }

    fun init(context: Context, configuration: GalvenorConfiguration, pushServices: List<GalvenorFirebase>) {
        this.configuration = configuration
        // The device id is made once and kept, so it stays the same across app starts.
        val preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
        val uuid = preferences.getString(DEVICE_UUID, null) ?: java.util.UUID.randomUUID().toString()
        preferences.edit().putString(DEVICE_UUID, uuid).apply()
        deviceUuid = uuid
        log(Log.INFO, "init ${configuration.domain} endpoint ${configuration.endpointId}, device $uuid, push token $pushToken")
        deviceUuidSubscribers.forEach { it(uuid) }
        deviceUuidSubscribers.clear()
    }

    fun subscribeDeviceUuid(subscription: (String) -> Unit) {
        deviceUuid?.let(subscription) ?: deviceUuidSubscribers.add(subscription)
    }

    fun onPushReceived(context: Context, uniqueKey: String) {
        log(Log.INFO, "push delivered: $uniqueKey")
    }

    fun updatePushToken(context: Context, token: String) {
        pushToken = token
        log(Log.INFO, "push token: $token")
    }

    /**
     * Shows a Galvenor push on the given channel; returns false for a message that is not one.
     */
    fun handleRemoteMessage(
        context: Context,
        message: com.google.firebase.messaging.RemoteMessage,
        channelId: String,
        channelName: String,
        pushSmallImageRes: Int,
        defaultActivity: Class<out Activity>,
        channelDescription: String? = null
    ): Boolean {
        val push = GalvenorFirebase.convertToGalvenorRemoteMessage(message) ?: return false
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT)
            channel.description = channelDescription
            notificationManager.createNotificationChannel(channel)
        }
        val notificationId = push.uniqueKey.hashCode()
        fun openIntent(url: String?, requestCode: Int): PendingIntent {
            val intent = Intent(context, defaultActivity)
                .setData(url?.takeIf { it.isNotEmpty() }?.let { Uri.parse(it) })
                .putExtra("uniqueKey", push.uniqueKey)
            return PendingIntent.getActivity(
                context, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        }
        val builder = NotificationCompat.Builder(context, channelId)
            .setSmallIcon(pushSmallImageRes)
            .setContentTitle(push.title)
            .setContentText(push.description)
            .setStyle(NotificationCompat.BigTextStyle().bigText(push.description))
            .setAutoCancel(true)
            .setContentIntent(openIntent(push.pushLink, notificationId))
        push.pushActions.forEachIndexed { index, action ->
            builder.addAction(0, action.text, openIntent(action.url, notificationId + index + 1))
        }
        notificationManager.notify(notificationId, builder.build())
        return true
    }

    fun executeSyncOperation(
        context: Context,
        operationName: String,
        operationBody: OperationBodyRequest,
        onSuccess: (String) -> Unit,
        onError: (String) -> Unit
    ) {
        log(Log.INFO, "operation $operationName for device $deviceUuid: $operationBody")
        onError("$operationName not sent: no Galvenor server here")
    }

    private fun log(priority: Int, message: String) {
        // Silent until a log level is set.
        if (priority >= (logLevel ?: return).priority) Log.println(priority, TAG, message)
    }
}
