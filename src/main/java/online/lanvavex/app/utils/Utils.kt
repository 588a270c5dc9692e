/*
 * Shared helpers for logging under one tag, byte and map formatting, a reused OK dialog, resource
 * strings and a long toast. The top-level functions forward to Utils, and warnlog without an
 * exception passes null to Log.w.
 */
@file:JvmName("UtilsKt")

package online.lanvavex.app.utils

import android.content.Context
import android.util.Log
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.google.gson.Gson
import online.lanvavex.app.app.App

object Utils {
    const val LOG_TAG = "LOG"

    fun logd(msg: String) {
        Log.d(LOG_TAG, msg)
    }
    fun logi(msg: String) {
        Log.i(LOG_TAG, msg)
    }
    fun loge(msg: String) {
        Log.e(LOG_TAG, msg)
    }
    fun logw(msg: String, e: Exception?) {
        Log.w(LOG_TAG, msg, e)
    }


    fun bytesToHexString(bytes: ByteArray): String {
        // Gives two uppercase hex digits per byte, separated by spaces; for example, bytes 10 and
        // -1 give "0A FF".
        return bytes.joinToString(" ") { String.format("%02X", it) }
    }
    fun jsonDataToString(jsonData: Map<String, String>): String {
        return Gson().toJson(jsonData)
    }
    fun bytesToAsciiString(bytes: ByteArray): String {
        val result = StringBuilder("")
        for (byte in bytes) {
            // Each byte maps to the char of its signed value, so a byte above 127, such as -128,
            // becomes a char from U+FF80 upward.
            result.append(byte.toInt().toChar())
        }
        return result.toString()
    }

    /**
     * Keeps the last dialog so the next call can dismiss it before showing its own.
     */
    private var okDialog: AlertDialog? = null
    private fun ensureOkDialogDismissed() {
        okDialog?.dismiss()
    }
    fun showOkDialog(context: Context, title: String, message: String) {
        ensureOkDialogDismissed()
        val builder: AlertDialog.Builder = AlertDialog.Builder(context)
        builder.setTitle(title)
        builder.setMessage(message)
        builder.setNegativeButton(android.R.string.yes) { dialog, _ -> dialog.dismiss() }
        okDialog = builder.create()
        // A dismissed dialog is let go, so it keeps no finished activity alive.
        okDialog?.setOnDismissListener { if (okDialog == it) okDialog = null }
        okDialog?.show()
    }

    fun getResString(resourceId: Int): String
        =  App.context.resources.getString(resourceId)

}

fun debuglog(msg: String) { Utils.logd(msg); }
fun infolog(msg: String) { Utils.logi(msg); }
fun errorlog(msg: String) { Utils.loge(msg); }
fun warnlog(msg: String) { Utils.logw(msg, null); }
fun warnlog(msg: String, e: Exception?) { Utils.logw(msg, e); }

fun warnToast(message: String) {
    Toast.makeText(App.context, message, Toast.LENGTH_LONG).show()
}
