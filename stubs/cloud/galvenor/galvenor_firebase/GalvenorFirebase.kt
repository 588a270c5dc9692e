// A plain stand-in for the Galvenor SDK's Firebase module, which is not served here.
package cloud.galvenor.galvenor_firebase

import cloud.galvenor.mobile_sdk.pushes.PushAction
import cloud.galvenor.mobile_sdk.pushes.RemoteMessage
import org.json.JSONArray

/**
 * Reads a Galvenor push out of the data a Firebase message carries.
 */
object GalvenorFirebase {

    fun convertToGalvenorRemoteMessage(remoteMessage: com.google.firebase.messaging.RemoteMessage): RemoteMessage? {
        val data = remoteMessage.data
        val uniqueKey = data["uniqueKey"] ?: return null
        val buttons = runCatching { JSONArray(data["pushActions"]) }.getOrElse { JSONArray() }
        val pushActions = (0 until buttons.length()).map {
            val button = buttons.getJSONObject(it)
            PushAction(button.optString("uniqueKey"), button.optString("text"), button.optString("url"))
        }
        return RemoteMessage(
            uniqueKey = uniqueKey,
            title = data["title"] ?: "",
            description = data["description"] ?: "",
            pushActions = pushActions,
            pushLink = data["pushLink"],
            imageUrl = data["imageUrl"],
            payload = data["payload"]
        )
    }
}
