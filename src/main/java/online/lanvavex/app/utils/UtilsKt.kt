@file:JvmName("UtilsKt")

package online.lanvavex.app.utils

import android.widget.Toast
import online.lanvavex.app.app.App

fun debuglog(msg: String) { Utils.logd(msg); }
fun infolog(msg: String) { Utils.logi(msg); }
fun errorlog(msg: String) { Utils.loge(msg); }
fun warnlog(msg: String) { Utils.logw(msg, null); }
fun warnlog(msg: String, e: Exception?) { Utils.logw(msg, e); }

fun warnToast(message: String) {
    // Uses the application context, so it can be called without an activity.
    Toast.makeText(App.context, message, Toast.LENGTH_LONG).show()
}
