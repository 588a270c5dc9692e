// A plain stand-in for LastAdapter (com.github.nitrico.lastadapter), not served here. Written from
// this app's callers (ShotsGalleryFragment, ShotPreviewItem), with only the members they use.
package com.github.nitrico.lastadapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ObservableList
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView

/**
 * Binds each item of [list] into its layout through data binding, setting it as [variable]. The
 * layout comes from a LayoutHandler, else a TypeHandler, else the item's mapped class. While
 * attached to a RecyclerView, an ObservableList's changes are passed on as adapter notifications.
 */
class LastAdapter(
    private val list: List<Any>,
    private val variable: Int,
    stableIds: Boolean
) : RecyclerView.Adapter<Holder<ViewDataBinding>>() {

    private val types = mutableMapOf<Class<*>, AbsType<*>>()
    private var layoutHandler: LayoutHandler? = null
    private var typeHandler: TypeHandler? = null

    private val listCallback = object : ObservableList.OnListChangedCallback<ObservableList<Any>>() {
        override fun onChanged(sender: ObservableList<Any>) = notifyDataSetChanged()

        override fun onItemRangeChanged(sender: ObservableList<Any>, start: Int, count: Int) =
            notifyItemRangeChanged(start, count)

        override fun onItemRangeInserted(sender: ObservableList<Any>, start: Int, count: Int) =
            notifyItemRangeInserted(start, count)

        override fun onItemRangeMoved(sender: ObservableList<Any>, from: Int, to: Int, count: Int) =
            notifyDataSetChanged()

        override fun onItemRangeRemoved(sender: ObservableList<Any>, start: Int, count: Int) =
            notifyItemRangeRemoved(start, count)
    }

    init {
        setHasStableIds(stableIds)
    }

    fun <T : Any> map(clazz: Class<T>, layout: Int) = apply { types[clazz] = Type<ViewDataBinding>(layout) }

    inline fun <reified T : Any> map(layout: Int) = map(T::class.java, layout)

    fun handler(handler: LayoutHandler) = apply { layoutHandler = handler }

    fun handler(handler: TypeHandler) = apply { typeHandler = handler }

    fun into(recyclerView: RecyclerView) = apply { recyclerView.adapter = this }

    private fun typeOf(position: Int): AbsType<*>? =
        typeHandler?.getItemType(list[position], position) ?: types[list[position].javaClass]

    override fun getItemCount() = list.size

    // With stable ids on, every item must be a StableId.
    override fun getItemId(position: Int) =
        if (hasStableIds()) (list[position] as StableId).stableId else RecyclerView.NO_ID

    // The view type is the item's layout id.
    override fun getItemViewType(position: Int) =
        layoutHandler?.getItemLayout(list[position], position)
            ?: typeOf(position)?.layout
            ?: throw IllegalStateException("No layout for ${list[position].javaClass.name} at $position")

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(DataBindingUtil.inflate<ViewDataBinding>(LayoutInflater.from(parent.context), viewType, parent, false))

    override fun onBindViewHolder(holder: Holder<ViewDataBinding>, position: Int) {
        holder.binding.setVariable(variable, list[position])
        holder.binding.executePendingBindings()
        @Suppress("UNCHECKED_CAST")
        val click = (typeOf(position) as AbsType<ViewDataBinding>?)?.clickAction
        holder.itemView.setOnClickListener(if (click == null) null else View.OnClickListener { click(holder) })
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        @Suppress("UNCHECKED_CAST")
        (list as? ObservableList<Any>)?.addOnListChangedCallback(listCallback)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        @Suppress("UNCHECKED_CAST")
        (list as? ObservableList<Any>)?.removeOnListChangedCallback(listCallback)
    }
}
