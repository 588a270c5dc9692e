package online.lanvavex.app

import android.app.Activity
import android.content.Intent
import online.lanvavex.app.flows.nextapp.NextAppActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Not a test: the README's start command. Starts the app in Robolectric from its launcher, as a
 * device would, follows the activities it opens and prints what is in front.
 * Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        // first() throws if the manifest declares no launcher activity.
        val launcherActivity = app.packageManager.queryIntentActivities(launcher, 0).first().activityInfo.name
        var intent: Intent? = launcher.setClassName(app, launcherActivity)
        var front: Activity? = null
        // The loop ends once a screen starts no app activity; screens that keep opening others
        // would keep it going.
        while (intent != null) {
            println("Starting ${intent.component?.className}")
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(intent.component!!.className) as Class<Activity>
            front = Robolectric.buildActivity(type, intent).setup().get()
            // Each screen may wait for init before starting the next, so init is awaited before
            // looking for it.
            awaitAppInit()
            // The permission requests that a screen makes at start open no activity of the app's.
            intent = shadowOf(app).nextStartedActivity?.takeIf { it.component != null }
        }
        println("In front: ${front?.javaClass?.name}")
        if (front is NextAppActivity) println("Web view loaded: ${shadowOf(front.webView).lastLoadedUrl}")
    }
}
