/*
 * Sends events and the user id to the AppsFlyer SDK. The SDK is initialized with the given key and
 * started during construction, before the install id is read.
 */
package online.lanvavex.app.service.analytics

import android.app.Application
import android.content.Context
import com.appsflyer.AppsFlyerLib

class AppsFlyerService(private val context: Context, key: String, app: Application) : AnalyticsService {

    /** The id AppsFlyer gives this install; null until the SDK has one. */
    val appsflyerId: String?

    init {
        AppsFlyerLib.getInstance().init(key, null, context)
        AppsFlyerLib.getInstance().start(app)
        // The id is read once, right after start, and never refreshed afterwards.
        appsflyerId = AppsFlyerLib.getInstance().getAppsFlyerUID(context)
    }

    override fun event(event: String, describe: String?, value: Int?) {
        val values = HashMap<String, Any>()
        // A null describe or value is left out of the map, not sent as null.
        describe?.let { values["describe"] = it }
        value?.let { values["value"] = it }
        AppsFlyerLib.getInstance().logEvent(context, event, values)
    }

    override fun setUserId(userId: String) {
        AppsFlyerLib.getInstance().setCustomerUserId(userId)
    }
}
