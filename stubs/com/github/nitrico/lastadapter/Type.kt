// A plain stand-in for LastAdapter's item types (com.github.nitrico.lastadapter), not served here.
package com.github.nitrico.lastadapter

import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView

/**
 * An item layout with what to do when an item of it is clicked.
 */
abstract class AbsType<B : ViewDataBinding>(val layout: Int) {
    internal var clickAction: ((Holder<B>) -> Unit)? = null
}

open class Type<B : ViewDataBinding>(layout: Int) : AbsType<B>(layout) {
    fun onClick(action: (Holder<B>) -> Unit) = apply { clickAction = action }
}

class Holder<B : ViewDataBinding>(val binding: B) : RecyclerView.ViewHolder(binding.root)
