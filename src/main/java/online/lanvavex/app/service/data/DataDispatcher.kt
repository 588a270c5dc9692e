/*
 * Fans out values of type T to registered DataListener objects. The set is a mutableSetOf, so
 * notifyNewData calls each listener's onNewData in registration order.
 */
package online.lanvavex.app.service.data

import android.util.Log
import online.lanvavex.app.utils.debuglog

class DataDispatcher<T> {

    companion object {
        val TAG = "DataDispatcher"
    }

    private var listeners: MutableSet<DataListener<T>> = mutableSetOf()

    fun notifyNewData(data: T){
        listeners.forEach { it.onNewData(data) }
    }

    fun registerListener(listener: DataListener<T>){
        // A listener that is already registered is ignored, so it is notified only once per value.
        if (listeners.contains(listener)) return
        listeners.add(listener)
    }

    fun unregisterListener(listener: DataListener<T>){
        try {
            // first() throws when no listener matches, so unregistering an unknown listener only
            // logs and leaves the set unchanged.
            val existing = listeners.filter { it == listener }.first()
            listeners.remove(existing)
            debuglog("Removed listener $existing, ${listeners.size} listeners total")
        } catch (ex: Exception) {
            Log.d(TAG, "list is empty. skip job.")
        }
    }
}
