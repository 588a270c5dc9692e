/*
 * Logs events and the user id through Firebase Analytics.
 */
package online.lanvavex.app.service.analytics

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics

class FirebaseAnalyticsService(context: Context) : AnalyticsService {

    private val analytics = FirebaseAnalytics.getInstance(context)

    override fun event(event: String, describe: String?, value: Int?) {
        val params = Bundle()
        // Only non-null parameters go into the Bundle, so an event with both values null is logged
        // with an empty Bundle.
        describe?.let { params.putString("describe", it) }
        value?.let { params.putInt("value", it) }
        analytics.logEvent(event, params)
    }

    override fun setUserId(userId: String) {
        analytics.setUserId(userId)
    }
}
