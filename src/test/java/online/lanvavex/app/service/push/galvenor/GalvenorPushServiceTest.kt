package online.lanvavex.app.service.push.galvenor

import online.lanvavex.app.app.App
import online.lanvavex.app.bridge
import online.lanvavex.app.startNextApp
import online.lanvavex.app.flows.nextapp.NextAppJavaScriptInterface
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class GalvenorPushServiceTest {

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var bridge: NextAppJavaScriptInterface

    @Before
    fun startWebScreen() {
        bridge = startNextApp().bridge
    }

    /** Operations Galvenor answered so far; with no Galvenor server each answer is an error. */
    private fun sentOperations() = ShadowLog.getLogsForTag(GalvenorPushService.TAG)
        .filter { it.msg.contains("onError()") }
        .map { it.msg.substringAfter("onError(): ").substringBefore(" ") }

    @Test
    fun customerIsRegisteredThenAuthorisedThenOpensTheClientAcrossAppStarts() {
        repeat(4) {
            // A new app run: a new service over the same stored flags.
            App.di.galvenor = GalvenorPushService(app)
            bridge.initGalvenor("lanvavex-dev", "api.galvenor.cloud", "Ann", "ann@example.com", "+10000000000")
            bridge.userDataArrived("Ann", "ann@example.com", "+10000000000")
        }

        assertEquals(
            listOf(
                GalvenorPushService.operationRegistrationMobileAppSDK,
                GalvenorPushService.operationAuthorizationMobileAppSDK,
                GalvenorPushService.operationAuthClientOpenMobileAppSDK,
                GalvenorPushService.operationAuthClientOpenMobileAppSDK
            ),
            sentOperations()
        )
        assertTrue(ShadowLog.getLogsForTag("Galvenor").any { it.msg.contains("firstName=Ann, email=ann@example.com") })
    }

    @Test
    fun undefinedFieldsSendNothing() {
        App.di.galvenor = GalvenorPushService(app)
        bridge.initGalvenor("lanvavex-dev", "api.galvenor.cloud", "Ann", "undefined", "+10000000000")
        bridge.userDataArrived("undefined", "ann@example.com", "+10000000000")

        assertEquals(emptyList<String>(), sentOperations())
        assertTrue(!App.di.userSettings.isGalvenorUserRegistered)

        // The run's one send is still there for real data.
        bridge.userDataArrived("Ann", "ann@example.com", "+10000000000")
        assertEquals(listOf(GalvenorPushService.operationRegistrationMobileAppSDK), sentOperations())
        assertTrue(App.di.userSettings.isGalvenorUserRegistered)
    }
}
