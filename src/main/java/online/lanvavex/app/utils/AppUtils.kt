/*
 * Starts NextAppActivity in a new, cleared task and passes it a url built from the configured
 * nextAppUrl. The public entry passes an empty suffix, so that url is nextAppUrl itself.
 */
package online.lanvavex.app.utils

import android.content.Context
import android.content.Intent
import online.lanvavex.app.app.App
import online.lanvavex.app.flows.nextapp.NextAppActivity
import java.util.Locale

object AppUtils {
    @JvmStatic
    fun showUrl(context: Context) { showUrl(context, "") }

    private fun showUrl(context: Context, urlSuffix: String) {
        try {
            val nextAppUrl = App.di.config.nextAppUrl
            // A null or empty base url only logs an error and starts nothing.
            if (nextAppUrl.isNullOrEmpty()) {
                errorlog("!!! Empty nextAppUrl !!!")
                return
            }
            val intent = Intent(context, NextAppActivity::class.java)
            intent.putExtra("url",
                if (urlSuffix.lowercase(Locale.getDefault()).startsWith("http://")
                    || urlSuffix.lowercase().startsWith("https://")) urlSuffix
                else nextAppUrl + urlSuffix)
            // NEW_TASK lets a non-activity context start it, and CLEAR_TASK leaves the new
            // activity alone in its task.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            context.startActivity(intent)
        } catch (e:Exception){
            errorlog(e.toString())
        }
    }
}
