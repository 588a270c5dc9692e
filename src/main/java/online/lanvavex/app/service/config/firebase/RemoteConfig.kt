/*
 * Provides nextAppUrl from Firebase Remote Config. The app's next_app_url string resource is the
 * default value used when no fetched value is active.
 */
package online.lanvavex.app.service.config.firebase

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import online.lanvavex.app.R
import online.lanvavex.app.app.App
import online.lanvavex.app.service.config.Config
import online.lanvavex.app.utils.warnlog

class RemoteConfig : Config {

    companion object {
        const val KEY_NEXT_APP_URL = "nextAppUrl"
    }

    private val remoteConfig = FirebaseRemoteConfig.getInstance()

    /**
     * This is read on each access, so it reflects whichever values are active at that moment.
     */
    override val nextAppUrl: String?
        get() = remoteConfig.getString(KEY_NEXT_APP_URL)

    override fun initialize(onComplete: () -> Unit) {
        remoteConfig.setDefaultsAsync(mapOf(KEY_NEXT_APP_URL to App.context.getString(R.string.next_app_url)))
        // onComplete runs after success and after failure alike. After a failure, the defaults set
        // just above stay in effect.
        remoteConfig.fetchAndActivate().addOnCompleteListener { task ->
            if (!task.isSuccessful) warnlog("Remote config fetch failed, defaults stay", task.exception)
            onComplete.invoke()
        }
    }
}
