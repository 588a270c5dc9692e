/*
 * Pairs a photo's type label with its image data encoded as Base64.
 */
package online.lanvavex.app.flows.camera

data class TakePhotoItem(
        val type: String,
        val base64Image: String
)
