/*
 * Tests NextAppFirebaseMessagingService, built by Robolectric after the app has finished its init.
 * A new token must reach both getFcmId and the Galvenor setup. A data push with Galvenor's fields
 * must show on the Galvenor channel with its button and open NextAppActivity on tap. A
 * notification push must use the default channel, and one with an empty body must show nothing.
 * Shown notifications are read back from the shadow NotificationManager.
 */
package online.lanvavex.app.service.messaging.firebase

import android.app.Notification
import android.app.NotificationManager
import android.os.Bundle
import android.content.Intent
import com.google.firebase.messaging.RemoteMessage
import online.lanvavex.app.R
import online.lanvavex.app.awaitAppInit
import online.lanvavex.app.app.App
import online.lanvavex.app.bridge
import online.lanvavex.app.startNextApp
import online.lanvavex.app.webView
import online.lanvavex.app.flows.nextapp.NextAppActivity
import online.lanvavex.app.service.push.galvenor.GalvenorPushService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class NextAppFirebaseMessagingServiceTest {

    private val app = RuntimeEnvironment.getApplication()

    /**
     * Each test waits for the app's init first, because the service and the bridge both use
     * App.di.
     */
    @Before
    fun init() = awaitAppInit()

    /**
     * Returns a new service after create, so onCreate has run before any message is handed in.
     */
    private fun service() = Robolectric.buildService(NextAppFirebaseMessagingService::class.java).create().get()

    private fun notifications() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications

    /**
     * Builds a RemoteMessage from a raw bundle, so the test sets the notification's title and body
     * directly.
     */
    private fun notificationPush(title: String, body: String) = RemoteMessage(Bundle().apply {
        putString("gcm.notification.e", "1")
        putString("gcm.notification.title", title)
        putString("gcm.notification.body", body)
    })

    @Test
    fun newTokenReachesThePageAndGalvenor() {
        // The token arrives before any activity exists, so the bridge must read it from state held
        // by the app.
        service().onNewToken("token-1")
        val bridge = startNextApp().bridge

        assertEquals("token-1", bridge.getFcmId())
        bridge.initGalvenor("lanvavex-dev", "api.galvenor.cloud", "undefined", "undefined", "undefined")
        // Galvenor logs the token it was given, and that log is how the test sees the token
        // arrive.
        assertTrue(ShadowLog.getLogsForTag("Galvenor").any { it.msg.contains("push token token-1") })
    }

    @Test
    fun galvenorPushIsShownOnTheGalvenorChannelAndItsTapOpensTheWebApp() {
        // A data-only message with Galvenor's fields and no notification block.
        service().onMessageReceived(
            RemoteMessage.Builder("x@fcm").addData("uniqueKey", "gv-101").addData("title", "Half price")
                .addData("description", "Rides at half price today")
                .addData("pushActions", """[{"uniqueKey":"b-1","text":"Book","url":"http://localhost:8080/book"}]""").build()
        )

        val notification = notifications().single()
        assertEquals(GalvenorPushService.channelId, notification.channelId)
        assertEquals("Half price", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertEquals("Rides at half price today", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        // The single button comes from the one pushActions entry and takes its text.
        assertEquals("Book", notification.actions.single().title.toString())
        assertEquals(GalvenorPushService.pushSmallIcon, notification.smallIcon.resId)
        // The tap intent is taken out of the PendingIntent and then used to start the activity.
        val tap = shadowOf(notification.contentIntent).savedIntent
        assertEquals(NextAppActivity::class.java.name, tap.component!!.className)
        val screen = Robolectric.buildActivity(NextAppActivity::class.java, tap).setup().get()
        // Tapping the notification body loads the configured nextAppUrl.
        assertEquals(App.di.config.nextAppUrl, shadowOf(screen.webView).lastLoadedUrl)
    }

    @Test
    fun plainPushIsShownOnTheDefaultChannel() {
        service().onMessageReceived(notificationPush("Your ride", "The car is waiting"))

        val notification = notifications().single()
        // A push without Galvenor data uses the app's default channel and the launcher icon.
        assertEquals(app.getString(R.string.notification_channel_id_default), notification.channelId)
        assertEquals("Your ride", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertEquals("The car is waiting", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        assertEquals(R.mipmap.ic_launcher, notification.smallIcon.resId)
    }

    @Test
    fun pushWithEmptyBodyIsShownNowhere() {
        // An empty body alone is enough to show nothing, even though a title is present.
        service().onMessageReceived(notificationPush("Your ride", ""))

        assertTrue(notifications().isEmpty())
    }
}
