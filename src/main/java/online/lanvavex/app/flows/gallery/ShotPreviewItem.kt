/*
 * A gallery thumbnail whose stable id defaults to its numeric id and whose delete click passes
 * that id back.
 */
package online.lanvavex.app.flows.gallery

import android.graphics.Bitmap

import com.github.nitrico.lastadapter.StableId

class ShotPreviewItem(
        val id: Int,
        val shot: Bitmap,
        override val stableId: Long = id.toLong(),
        val onDelete: (id: Int) -> Unit
) : StableId {

    fun onDeleteClick() {
        onDelete(this.id);

    }
}
