/*
 * Common analytics calls; describe and value are optional event parameters.
 */
package online.lanvavex.app.service.analytics

interface AnalyticsService {
    fun event(event: String, describe: String?, value: Int?)
    fun setUserId(userId: String)
}
