/*
 * Keeps a horizontal strip of captured shot thumbnails backed by an observable list, which the
 * adapters watch so that adds and removes redraw the strip. Callers add bitmaps through addShot,
 * and each item carries a delete callback that removes it by id. Both paths report the new count
 * through onShotsCountChanged. Taps pass the bound item to listener unless shotSelectionDisabled
 * is set.
 */
package online.lanvavex.app.flows.gallery

import android.graphics.Bitmap
import android.os.Bundle

import androidx.databinding.ObservableArrayList
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.github.nitrico.lastadapter.AbsType
import com.github.nitrico.lastadapter.LastAdapter
import com.github.nitrico.lastadapter.LayoutHandler
import com.github.nitrico.lastadapter.Type
import com.github.nitrico.lastadapter.TypeHandler

import online.lanvavex.app.BR
import online.lanvavex.app.R
import online.lanvavex.app.databinding.ShotPreviewItemBinding

class ShotsGalleryFragment : ListFragment() {

    /**
     * Grows by one per added shot and is never reset, so ids stay unique after deletes: after ids
     * 0, 1 and 2, deleting 1 leaves the next shot with id 3.
     */
    private var idSequence: Int = 0

    companion object {
        const val TAG = "ShotsGalleryFragment"
    }

    var listener: ShotsGalleryFragmentListener? = null
    var onShotsCountChanged: ((itemsQuantity: Int) -> Unit)? = null

    interface ShotsGalleryFragmentListener {
        fun onShotItemSelected(item: ShotPreviewItem)
    }

    var shotSelectionDisabled: Boolean = false
    var selectedShotIndex: Int = 0

    var items = ObservableArrayList<Any>()
    val stableIds = true

    fun addShot(bitmap: Bitmap) {
        items.add(ShotPreviewItem(
            id = idSequence,
            shot = bitmap,
            onDelete = {
                deleteItem(it)
            }
        ))
        idSequence++

        list.scrollToPosition(items.size - 1)
        onShotsCountChanged?.invoke(items.size)
    }

    private fun deleteItem(id: Int) {
        // Matches by id rather than by position, since positions shift after removals; first
        // throws if no item has that id, and the cast fails on any item that is not a
        // ShotPreviewItem.
        val item = items.filter { (it as ShotPreviewItem).id == id }.first()
        items.removeAt(items.indexOf(item))
        onShotsCountChanged?.invoke(items.size)
    }



    /**
     * Each setup builds a new LastAdapter over the same items list and attaches it to list; the
     * one from setTypeHandlerAdapter is attached last.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        list.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        setMapAdapter(items)
        setMapAdapterWithListeners(items)
        setLayoutHandlerAdapter(items)
        setTypeHandlerAdapter(items)
    }

    /**
     * Clicks are dropped while shotSelectionDisabled is true or the binding holds no item.
     */
    private val typeShotPreview = Type<ShotPreviewItemBinding>(R.layout.shot_preview_item)
            .onClick { if (!shotSelectionDisabled) it.binding.item?.let { item -> listener?.onShotItemSelected(item) } }

    private fun setMapAdapter(items: List<Any>) {
        LastAdapter(items, BR.item, stableIds)
                .map<ShotPreviewItem>(R.layout.shot_preview_item)
                .into(list)
    }

    private fun setMapAdapterWithListeners(items: List<Any>) {
        list.adapter = LastAdapter(items, BR.item, stableIds).into(list)
    }

    private fun setLayoutHandlerAdapter(items: List<Any>) {
        LastAdapter(items, BR.item, stableIds)
                .handler(object : LayoutHandler {
                    override fun getItemLayout(item: Any, position: Int): Int {
                        // Returns -1 for any item that is not a ShotPreviewItem.
                        return when (item) {
                            is ShotPreviewItem -> {
                                R.layout.shot_preview_item
                            }
                            else -> -1
                        }
                    }
                }).into(list)
    }

    private fun setTypeHandlerAdapter(items: List<Any>) {
        LastAdapter(items, BR.item, stableIds)
                .handler(object : TypeHandler {
                    override fun getItemType(item: Any, position: Int): AbsType<*>? {
                        return when (item) {
                            is ShotPreviewItem -> typeShotPreview
                            else -> null
                        }
                    }
                }).into(list)
    }

    override fun fragmentLayoutId() = R.layout.shots_gallery

    override fun listViewId() = R.id.shots_gallery
}
