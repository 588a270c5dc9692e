package online.lanvavex.app

import android.content.Intent
import android.os.Looper
import android.webkit.WebView
import online.lanvavex.app.app.App
import online.lanvavex.app.flows.nextapp.NextAppActivity
import online.lanvavex.app.flows.nextapp.NextAppJavaScriptInterface
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Idles the main looper while other threads work, until done() holds or the seconds have passed. */
fun idleUntil(seconds: Long = 10, done: () -> Boolean): Boolean {
    // Example: seconds = 10 gives a deadline 10000 ms from now. On timeout this returns false
    // instead of throwing.
    val deadline = System.currentTimeMillis() + seconds * 1000
    while (!done()) {
        if (System.currentTimeMillis() > deadline) return false
        // Runs main-looper tasks due within 50 ms; the sleep lets worker threads make progress
        // between rounds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        Thread.sleep(20)
    }
    return true
}

/** Runs the main looper until App's init chain (remote config, messaging) has completed. */
fun awaitAppInit() {
    if (!idleUntil { App.di.initialized }) throw AssertionError("App init did not complete")
}

/** Starts the web screen as AppUtils.showUrl does, with the configured URL. */
fun startNextApp(): NextAppActivity {
    awaitAppInit()
    // Mirrors showUrl by passing the config URL in the "url" extra, which NextAppActivity prefers.
    val intent = Intent(App.context, NextAppActivity::class.java).putExtra("url", App.di.config.nextAppUrl)
    return Robolectric.buildActivity(NextAppActivity::class.java, intent).setup().get()
}

/**
 * The activity's own webView field is private, so tests look the view up by id.
 */
val NextAppActivity.webView: WebView get() = findViewById(R.id.webView)

/** The bridge object the page sees as window.Android. */
val NextAppActivity.bridge: NextAppJavaScriptInterface
    get() = shadowOf(webView).getJavascriptInterface("Android") as NextAppJavaScriptInterface

/** The last script the app ran in the page, e.g. window.onPhotoTaken(...). */
val NextAppActivity.lastPageCall: String? get() = shadowOf(webView).lastEvaluatedJavascript
