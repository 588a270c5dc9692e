// A plain stand-in for the Galvenor SDK, which is not served here.
package cloud.galvenor.mobile_sdk.pushes

/**
 * One button of a push: its text and the link it opens.
 */
data class PushAction(
    val uniqueKey: String?,
    val text: String?,
    val url: String?
)
