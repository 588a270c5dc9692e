/*
 * Callback through which DataDispatcher delivers each new value of type T.
 */
package online.lanvavex.app.service.data

interface DataListener<T> {
    fun onNewData(data: T)
}
