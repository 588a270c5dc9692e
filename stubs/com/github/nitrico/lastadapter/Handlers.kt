// A plain stand-in for LastAdapter's handlers and StableId (com.github.nitrico.lastadapter), not
// served here.
package com.github.nitrico.lastadapter

/**
 * Picks an item's layout id.
 */
interface LayoutHandler {
    fun getItemLayout(item: Any, position: Int): Int
}

/**
 * Picks an item's type (its layout and click action); null leaves it to the mapped classes.
 */
interface TypeHandler {
    fun getItemType(item: Any, position: Int): AbsType<*>?
}

/**
 * The id an item keeps while the adapter has stable ids.
 */
interface StableId {
    val stableId: Long
}
