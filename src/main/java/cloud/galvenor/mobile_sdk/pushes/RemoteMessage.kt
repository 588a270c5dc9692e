/*
 * Holds one push message's unique key, title, description, actions, and optional link, image and
 * payload.
 */
package cloud.galvenor.mobile_sdk.pushes

data class RemoteMessage(
    val uniqueKey: String,
    val title: String,
    val description: String,
    val pushActions: List<PushAction>,
    val pushLink: String?,
    val imageUrl: String?,
    val payload: String?
)
