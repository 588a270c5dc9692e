/*
 * Robolectric tests of the two start paths. From the launcher, the splash leads to the web screen
 * with the configured URL. A deep link goes through the splash until the web screen is running,
 * and after that goes straight to it. awaitAppInit runs the main looper until App's init chain has
 * completed.
 */
package online.lanvavex.app

import android.content.Intent
import android.net.Uri
import online.lanvavex.app.app.App
import online.lanvavex.app.flows.deeplink.DeepLinkDefaultActivity
import online.lanvavex.app.flows.nextapp.NextAppActivity
import online.lanvavex.app.flows.splash.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Test
    fun launcherOpensWebScreenWithConfiguredUrl() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // The splash moves on only after init completes, so its started activity is checked after
        // waiting.
        awaitAppInit()

        val next = shadowOf(splash).nextStartedActivity
        assertEquals(NextAppActivity::class.java.name, next.component?.className)
        assertTrue(splash.isFinishing)
        val activity = Robolectric.buildActivity(NextAppActivity::class.java, next).setup().get()
        // This holds when the active nextAppUrl is the string resource default.
        assertEquals(App.context.getString(R.string.next_app_url), shadowOf(activity.webView).lastLoadedUrl)
        assertTrue(App.di.mainActivityLaunched)
    }

    @Test
    fun deepLinkOpensSplashUntilWebScreenRunsThenWebScreen() {
        awaitAppInit()
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("lanvavex://open"))

        val first = Robolectric.buildActivity(DeepLinkDefaultActivity::class.java, link).setup().get()
        assertEquals(SplashActivity::class.java.name, shadowOf(first).nextStartedActivity.component?.className)
        assertTrue(first.isFinishing)

        // Set by hand to act as if the web screen were running, so the second link takes the other
        // path.
        App.di.mainActivityLaunched = true
        val second = Robolectric.buildActivity(DeepLinkDefaultActivity::class.java, link).setup().get()
        // This start is looked for on the application, not on the deep-link activity.
        val started = shadowOf(App.di.app).nextStartedActivity
        assertEquals(NextAppActivity::class.java.name, started.component?.className)
        assertEquals(App.di.config.nextAppUrl, started.getStringExtra("url"))
        assertTrue(second.isFinishing)
    }
}
