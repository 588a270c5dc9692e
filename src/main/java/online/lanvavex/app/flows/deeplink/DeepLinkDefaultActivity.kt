/*
 * Shows a placeholder screen while the app's dependency container finishes starting, then routes
 * the deep link when that container signals it is ready. The listener is registered only while the
 * activity is resumed. When it fires with true the URL is shown, otherwise the splash screen is
 * started, and the activity finishes either way.
 */
package online.lanvavex.app.flows.deeplink

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import online.lanvavex.app.R
import online.lanvavex.app.app.App
import online.lanvavex.app.flows.splash.SplashActivity
import online.lanvavex.app.utils.AppUtils

class DeepLinkDefaultActivity: AppCompatActivity() {
    private val onInitCompleteListener: (Boolean) -> Unit = { finishActivity(it) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_deep_link_default)
    }

    override fun onResume() {
        super.onResume()
        // Registered in onResume and removed in onPause, so a left activity is not navigated.
        App.di.addOnInitCompleteListener(onInitCompleteListener)
    }

    override fun onPause() {
        App.di.removeOnInitCompleteListener(onInitCompleteListener)
        super.onPause()
    }

    private fun finishActivity(mainActivityLaunched: Boolean) {
        // Removed here as well, so the listener cannot fire a second time while the activity is
        // finishing.
        App.di.removeOnInitCompleteListener(onInitCompleteListener)

        if(mainActivityLaunched) AppUtils.showUrl(App.di.app)
        else startActivity(Intent(App.di.app, SplashActivity::class.java))
        finish()
    }
}
