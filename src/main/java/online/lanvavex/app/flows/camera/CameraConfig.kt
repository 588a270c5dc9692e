/*
 * Carries optional camera settings in one data class; every field defaults to null, so callers
 * pass only those they set.
 */
package online.lanvavex.app.flows.camera

data class CameraConfig(
    val headerMessage: String? = null,
    val minPhotoCount: Int? = null,
    val maxPhotoCount: Int? = null,
    val forward: Boolean? = null,
    val mask: String? = null,
    val mode: String? = null,
    val retakeText: String? = null,
    val takeManyPhotos: ArrayList<TakePhotoParams>? = null
)
