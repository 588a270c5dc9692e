/*
 * Builds and holds app-wide services in a fixed order. User settings and remote config are set up
 * synchronously in initialize, and config's readiness callback is posted to the main looper. From
 * there messaging, AppsFlyer and Firebase analytics are set up in that order. Init-complete
 * listeners run from messaging's initialize callback and receive mainActivityLaunched. Analytics
 * calls fan out to every registered AnalyticsService. That set stays empty until config is ready,
 * so earlier events reach no service. Camera photos reach subscribers through a shared
 * DataDispatcher.
 */
package online.lanvavex.app.di

import android.app.Activity
import android.os.Handler
import android.os.Looper
import online.lanvavex.app.R
import online.lanvavex.app.app.App
import online.lanvavex.app.data.repository.UserSettingsRepository
import online.lanvavex.app.flows.camera.TakePhotoItem
import online.lanvavex.app.service.analytics.AnalyticsService
import online.lanvavex.app.service.analytics.AppsFlyerService
import online.lanvavex.app.service.analytics.FirebaseAnalyticsService
import online.lanvavex.app.service.config.Config
import online.lanvavex.app.service.config.firebase.RemoteConfig
import online.lanvavex.app.service.data.DataDispatcher
import online.lanvavex.app.service.data.DataListener
import online.lanvavex.app.service.messaging.MessagingDispatch
import online.lanvavex.app.service.messaging.firebase.MessagingFirebase
import online.lanvavex.app.service.push.galvenor.GalvenorPushService
import online.lanvavex.app.service.storage.UserPreferencesRepository
import online.lanvavex.app.service.wireless.WirelessService
import online.lanvavex.app.service.wireless.ble.BleService

class Dependencies(val app: App) {

    /**
     * Assigned synchronously by initialize, so reading it, or userSettings, before initialize
     * throws an uninitialized-property exception.
     */
    lateinit var config: Config
    lateinit var userSettings: UserSettingsRepository

    /**
     * Filled only in finalizeInitConfig; a HashSet, so adding an equal service twice keeps one
     * entry.
     */
    var analyticsServices = HashSet<AnalyticsService>()
    var messagingDispatch: MessagingDispatch? = null
    /**
     * Lambdas are matched by identity here, so removal needs the same function instance that was
     * added.
     */
    var onInitCompleteListeners = HashSet<(Boolean)->Unit>()
    var initialized = false

    var galvenor : GalvenorPushService? = null
    /**
     * Stays empty unless an AppsFlyer key is configured and the service reports a non-null id.
     */
    var appsflyerId: String = ""
    /**
     * The value handed to every init-complete listener.
     */
    var mainActivityLaunched = false

    var cameraPhotosDispatcher = DataDispatcher<TakePhotoItem>()

    fun initialize() {
        initUserSettings()
        initConfig()
    }

    fun addCameraPhotosListener(listener: DataListener<TakePhotoItem>) {
        cameraPhotosDispatcher.registerListener(listener)
    }

    fun removeCameraPhotosListener(listener: DataListener<TakePhotoItem>) {
        cameraPhotosDispatcher.unregisterListener(listener)
    }

    fun wirelessService(activity: Activity) : WirelessService {
        return BleService(activity)
    }

    fun analyticsEvent(event: String) {
        analyticsEvent(event, null, null)
    }

    fun analyticsSetUserId(userId: String) {
        analyticsServices.forEach { it.setUserId(userId) }
    }

    /**
     * A listener added after initialization is called at once and also kept in the set for later
     * notifications.
     */
    fun addOnInitCompleteListener(listener: (Boolean)->Unit) {
        onInitCompleteListeners.add(listener)
        if (initialized) {
            listener(mainActivityLaunched)
        }
    }

    fun removeOnInitCompleteListener(listener: (Boolean)->Unit) {
        onInitCompleteListeners.remove(listener)
    }

    private fun analyticsEvent(event: String, describe: String?, value: Int?) {
        analyticsServices.forEach { it.event(event, describe, value) }
    }

    private fun initUserSettings() {
        userSettings = UserPreferencesRepository(app.applicationContext)
    }

    private fun initConfig() {
        config = RemoteConfig()
        config.initialize {
            // Finish initialization on the main thread
            Handler(Looper.getMainLooper()).post { finalizeInitConfig() }
        }
    }

    /**
     * Runs once the remote config is ready; messaging comes first so Galvenor is registered before
     * Firebase initializes.
     */
    private fun finalizeInitConfig() {
        initMessaging()
        initAppsflyerIfRequired()
        initFirebaseAnalyticsService()
    }

    private fun notifyOnInitCompleteListeners() {
        // Set before calling out, so a listener added from inside a callback is invoked
        // immediately.
        initialized = true
        // Iterates over a copy, so listeners may remove themselves while being called without a
        // concurrent modification failure.
        onInitCompleteListeners.toTypedArray().forEach { it(mainActivityLaunched) }
    }

    private fun initMessaging() {
        val firebase = MessagingFirebase()
        // Galvenor must exist before registering it with Firebase; it stays null when its endpoint
        // string is empty.
        initGalvenorIfRequired()
        galvenor?.let { firebase.registerListener(it) }
        // Listeners are notified only when this callback fires, not when config finishes.
        firebase.initialize() {
            notifyOnInitCompleteListeners()
        }
        // Published after initialize is started, so it is null until config is ready.
        messagingDispatch = firebase
    }

    private fun initGalvenorIfRequired() {
        // An empty endpoint string disables Galvenor, leaving galvenor null.
        val endpoint = app.resources.getString(R.string.galvenorPushEndpoint)
        if (endpoint.isNotEmpty()) {
            galvenor = GalvenorPushService(app.applicationContext)
        }
    }

    private fun initAppsflyerIfRequired() {
        // Like the Galvenor endpoint, an empty key skips AppsFlyer entirely.
        val afKey = app.resources.getString(R.string.appsflyerTrackingKey)
        if (afKey.isNotEmpty()) {
            val serv = AppsFlyerService(app.baseContext, afKey, app)
            serv.appsflyerId?.let { appsflyerId = it }
            analyticsServices.add(serv)
        }
    }

    private fun initFirebaseAnalyticsService() {
        analyticsServices.add(FirebaseAnalyticsService(app.baseContext))
    }

}
