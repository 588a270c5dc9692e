/*
 * Groups a photo request's type, message, two flags, collected photos and an optional shot item.
 */
package online.lanvavex.app.flows.camera

data class TakePhotoParams(
        val type: String,
        val message: String,
        val selected: Boolean,
        val status: Boolean,
        val photos: ArrayList<TakePhotoItem>,
        var shotItem: ShotItem?
)
