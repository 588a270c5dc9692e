/*
 * Tests the calls the page makes on window.Android through the bridge of a started
 * NextAppActivity. These cover device and app ids, location with a recent fix, a stale fix or no
 * permission, the session id, link, directions and share intents, bar colours, permission queries
 * and requests, analytics fan-out and SMS consent. Robolectric shadows play the location manager,
 * the permission state and the started intents, and the app's own services are reached through
 * App.di. Work that finishes on other threads is awaited with idleUntil.
 */
package online.lanvavex.app.flows.nextapp

import online.lanvavex.app.idleUntil
import android.Manifest
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import com.appsflyer.AppsFlyerLib
import com.appsflyer.AppsFlyerProperties
import online.lanvavex.app.app.App
import online.lanvavex.app.bridge
import online.lanvavex.app.service.analytics.AnalyticsService
import online.lanvavex.app.service.analytics.AppsFlyerService
import online.lanvavex.app.service.analytics.FirebaseAnalyticsService
import online.lanvavex.app.startNextApp
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import kotlin.concurrent.thread

/** The page's calls on window.Android, made on the bridge that a started NextAppActivity holds. */
@RunWith(RobolectricTestRunner::class)
class NextAppJavaScriptInterfaceTest {

    /**
     * JUnit builds a new instance for each test, so every test starts its own activity and bridge.
     */
    private val activity = startNextApp()
    private val bridge = activity.bridge
    private val locationManager = activity.getSystemService(LocationManager::class.java)

    /**
     * Grants go to the application held in App.di, which is where the bridge's permission checks
     * look.
     */
    private fun grant(vararg permissions: String) = shadowOf(App.di.app).grantPermissions(*permissions)

    /**
     * Builds a fix ageSeconds old by moving its time back; longitude 37.6 and bearing 90 are
     * fixed, and the location test reads them back.
     */
    private fun fix(provider: String, lat: Double, ageSeconds: Long) = Location(provider).apply {
        latitude = lat
        longitude = 37.6
        bearing = 90f
        time = System.currentTimeMillis() - ageSeconds * 1000
    }

    /**
     * Takes the next started intent off the shadow's record, so each call reads a different
     * intent.
     */
    private fun started(): Intent = shadowOf(activity).nextStartedActivity

    @Test
    fun deviceAndAppInfoComeFromTheAppsServices() {
        // The push token is set first, so getFcmId has a known value to return.
        App.di.messagingDispatch!!.updatePushToken("t")

        // No Play services here, so AdvertisingIdStorage never gets an id and keeps "".
        assertEquals("", bridge.getDeviceId())
        assertEquals(App.di.appsflyerId, bridge.getAppsFlyerId())
        assertTrue(bridge.getAppsFlyerId()!!.isNotEmpty())
        assertEquals("t", bridge.getFcmId())
        assertEquals(App.context.packageName, bridge.getBundleId())
        assertEquals("Android", bridge.getPlatformType())
        assertTrue(bridge.isNextFrame())
    }

    @Test
    fun locationComesFromARecentLastKnownFix() {
        grant(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
        // A 30-second-old GPS fix counts as recent, so getLocation answers at once from it.
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(LocationManager.GPS_PROVIDER, 55.7, 30))

        val json = JSONObject(bridge.getLocation()!!)
        assertEquals(55.7, json.getDouble("lat"), 1e-9)
        assertEquals(37.6, json.getDouble("lon"), 1e-9)
        assertEquals(90.0, json.getDouble("bearing"), 1e-9)
    }

    @Test
    fun withoutARecentFixLocationTakesAFreshFixFromAnEnabledProvider() {
        grant(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
        // singleUpdateLocation is static and can outlive a test, so it is cleared before this test
        // asks for a fresh fix.
        NextAppJavaScriptInterface.singleUpdateLocation = null
        val shadow = shadowOf(locationManager)
        // A 600-second-old fix is too old to use, so getLocation must ask the enabled network
        // provider for a new one; the cut-off lies somewhere between 30 and 600 seconds.
        shadow.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(LocationManager.GPS_PROVIDER, 10.0, 600))
        shadow.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)

        // The page calls from the bridge thread; the fix is handed over on the main thread.
        var answer: String? = null
        // getLocation blocks its caller until a fix arrives, so it runs on its own thread while
        // the test drives the main looper.
        val page = thread { answer = bridge.getLocation() }
        assertTrue(idleUntil(5) {
            // A fix is simulated only after the app has registered for network updates; one sent
            // earlier would reach no listener.
            if (shadow.getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).isNotEmpty()) {
                shadow.simulateLocation(fix(LocationManager.NETWORK_PROVIDER, 20.0, 0))
            }
            // The wait ends once the page thread has returned its answer.
            !page.isAlive
        })
        page.join()

        // The answer carries the fresh fix's latitude of 20.0, not the stale 10.0.
        assertEquals(20.0, JSONObject(answer!!).getDouble("lat"), 1e-9)
    }

    @Test
    fun locationWithoutPermissionIsNullAndAsksForIt() {
        // Without location permission the answer is null at once, and a request for coarse and
        // then fine location goes out on code 122.
        assertNull(bridge.getLocation())

        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(122, request.requestCode)
        assertArrayEquals(
            arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION),
            request.requestedPermissions
        )
    }

    @Test
    fun sessionIdOutlivesTheActivity() {
        bridge.setSessionId("sess-1")

        // A second activity reads the id set through the first bridge, so the id is held outside
        // the activity.
        assertEquals("sess-1", startNextApp().bridge.getSessionId())
    }

    @Test
    fun linksOpenTheIntentsForTheirKind() {
        // Intents from startup are cleared, so each started() returns only what the calls below
        // launched.
        shadowOf(activity).clearNextStartedActivities()

        // A mail link becomes a SENDTO intent whose data is the bare scheme, with the address
        // moved into EXTRA_EMAIL.
        bridge.openBrowser("mailto:help@lanvavex.online")
        started().let {
            assertEquals(Intent.ACTION_SENDTO, it.action)
            assertEquals("mailto:", it.dataString)
            assertArrayEquals(arrayOf("help@lanvavex.online"), it.getStringArrayExtra(Intent.EXTRA_EMAIL))
        }

        // No WhatsApp here: its store page, then the link itself as a fallback (taken back most recent first).
        bridge.openBrowser("https://wa.me/123")
        assertEquals("https://wa.me/123", started().dataString)
        assertEquals("https://play.google.com/store/apps/details?id=com.whatsapp", started().dataString)

        // A phone link opens the dialer with the number left in the data.
        bridge.openBrowser("tel:+123")
        started().let {
            assertEquals(Intent.ACTION_DIAL, it.action)
            assertEquals("tel:+123", it.dataString)
        }

        // Any other scheme falls back to a plain VIEW of the link as given.
        bridge.openBrowser("unknown://place")
        started().let {
            assertEquals(Intent.ACTION_VIEW, it.action)
            assertEquals("unknown://place", it.dataString)
        }
        // Each link started only the intents read above.
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun directionsShareAndBack() {
        shadowOf(activity).clearNextStartedActivities()

        // showDirections returns true and starts a chooser whose main intent is a maps URL built
        // as daddr=lat,lon from the two strings as given.
        assertTrue(bridge.showDirections("55.7", "37.6"))
        val chooser = started()
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        assertEquals(
            "http://maps.google.com/maps?daddr=55.7,37.6",
            (chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT))!!.dataString
        )
        @Suppress("DEPRECATION")
        val navigators = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)!!.map { it as Intent }
        // Two navigator apps are offered first, in this order, each with the latitude as lat_to.
        assertEquals(listOf("ru.yandex.yandexnavi", "ru.yandex.yandexmaps"), navigators.map { it.`package` })
        assertEquals(listOf("55.7", "55.7"), navigators.map { it.getStringExtra("lat_to") })

        // Shared text goes through a chooser that wraps a SEND intent carrying the text in
        // EXTRA_TEXT.
        bridge.shareText("Ride with me")
        val share = started()
        assertEquals(Intent.ACTION_CHOOSER, share.action)
        @Suppress("DEPRECATION")
        val text = share.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, text.action)
        assertEquals("Ride with me", text.getStringExtra(Intent.EXTRA_TEXT))

        // goBack returns true and moves the task to the back.
        assertTrue(bridge.goBack())
        assertTrue(shadowOf(activity).isTaskMovedToBack)
    }

    @Test
    fun barColoursTakeHexWithOrWithoutHashAndIgnoreEmpty() {
        val window = activity.window

        bridge.setTitleBarColor("#112233")
        bridge.setNavigationBarColor("445566")
        // A hex string with or without # gives an opaque colour; for example 445566 becomes
        // 0xFF445566.
        assertEquals(0xFF112233.toInt(), window.statusBarColor)
        assertEquals(0xFF445566.toInt(), window.navigationBarColor)

        // Empty strings are ignored, so the colours set above stay as they were.
        bridge.setTitleBarColor("")
        bridge.setNavigationBarColor("")
        assertEquals(0xFF112233.toInt(), window.statusBarColor)
        assertEquals(0xFF445566.toInt(), window.navigationBarColor)
    }

    @Test
    fun permissionQueriesAnswerTheRealStateAndRequestsAsk() {
        // Nothing is granted at this point, so every query is false.
        assertFalse(bridge.hasCameraPermission())
        assertFalse(bridge.hasStoragePermission())
        assertFalse(bridge.hasBlePermission())
        // The camera request asks for CAMERA alone, and the storage request asks for
        // READ_EXTERNAL_STORAGE alone on code 124.
        bridge.requestCameraPermission()
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).lastRequestedPermission.requestedPermissions.single())
        bridge.requestStoragePermission()
        shadowOf(activity).lastRequestedPermission.let {
            assertEquals(124, it.requestCode)
            assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, it.requestedPermissions.single())
        }

        // hasBlePermission turns true once these four Bluetooth and location permissions are
        // granted along with the rest.
        grant(
            Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.BLUETOOTH,
            Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_CONNECT
        )
        assertTrue(bridge.hasCameraPermission())
        assertTrue(bridge.hasStoragePermission())
        assertTrue(bridge.hasBlePermission())
    }

    @Test
    fun eventsAndUserIdReachEveryAnalyticsService() {
        // The app registers exactly these two analytics services.
        assertEquals(
            setOf(AppsFlyerService::class.java, FirebaseAnalyticsService::class.java),
            App.di.analyticsServices.map { it.javaClass }.toSet()
        )
        // Firebase Analytics shows nothing observable offline; a recorder among the services shows the fan-out.
        val seen = mutableListOf<String>()
        // The service list is mutable, so the recorder added here receives every call the bridge
        // fans out.
        App.di.analyticsServices.add(object : AnalyticsService {
            override fun event(event: String, describe: String?, value: Int?) { seen += "event $event" }
            override fun setUserId(userId: String) { seen += "user $userId" }
        })
        // Debug logging makes AppsFlyer log the event it sends, which the test waits for below;
        // finally switches it off again so later tests keep the default.
        AppsFlyerLib.getInstance().setDebugLog(true)
        try {
            bridge.appEvent("ride_started")
            bridge.setUserId("user-7")

            // The recorder already holds both entries in call order when the bridge calls return.
            assertEquals(listOf("event ride_started", "user user-7"), seen)
            // AppsFlyer keeps the user id in its properties, so it is checked there.
            assertEquals("user-7", AppsFlyerProperties.getInstance().getString(AppsFlyerProperties.APP_USER_ID))
            // AppsFlyer sends the event from its own thread.
            assertTrue(idleUntil(5) { ShadowLog.getLogs().any { it.msg.contains("sendTrackingWithEvent: ride_started") } })
        } finally {
            AppsFlyerLib.getInstance().setDebugLog(false)
        }
    }

    @Test
    fun smsConsentFailsQuietlyWithoutPlayServices() {
        // Without Play services the consent listener fails, and the app logs LISTENING_FAILURE
        // under its tag; the test waits for that log, and no exception reaches it.
        bridge.startSmsUserConsent()

        assertTrue(idleUntil(5) { ShadowLog.getLogsForTag("lanvavex").any { it.msg == "SMS by user consent LISTENING_FAILURE" } })
    }
}
