/*
 * Plain data for one shot: title, type, overlay image name and whether it needs the front camera.
 */
package online.lanvavex.app.flows.camera

data class ShotItem(
    var title: String?,
    var type: String,
    var overlayImageName: String?,
    var needFrontCamera: Boolean = false
)
