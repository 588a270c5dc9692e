/*
 * Waits until App.di reports that initialization is complete, then shows the web app URL and
 * finishes. The listener is added in onResume and removed as soon as it fires.
 */
package online.lanvavex.app.flows.splash

import androidx.appcompat.app.AppCompatActivity

import online.lanvavex.app.app.App
import online.lanvavex.app.utils.AppUtils

class SplashActivity : AppCompatActivity() {
    /**
     * The Boolean is ignored, so the next screen opens either way.
     */
    private val onInitCompleteListener: (Boolean) -> Unit = { openNextApp() }

    override fun onResume() {
        super.onResume()
        App.di.addOnInitCompleteListener(onInitCompleteListener)
    }

    private fun openNextApp() {
        App.di.removeOnInitCompleteListener(onInitCompleteListener)
        AppUtils.showUrl(this)
        finish()
    }
}
