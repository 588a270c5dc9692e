package online.lanvavex.app.flows.camera

import android.util.Base64
import android.view.View
import android.view.ViewTreeObserver

/**
 * NO_WRAP keeps the result on one line with no trailing newline, so it can travel as a single
 * field value.
 */
fun ByteArray.toBase64(): String {
    val b64 = Base64.encodeToString(this, Base64.NO_WRAP)
    return b64
}

fun View.afterMeasured(block: () -> Unit) {
    if (measuredWidth > 0 && measuredHeight > 0) {
        block()
    } else {
        // Before the first layout pass both sizes are 0; the listener waits for a pass with real
        // sizes and removes itself so block runs once.
        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if (measuredWidth > 0 && measuredHeight > 0) {
                    viewTreeObserver.removeOnGlobalLayoutListener(this)
                    block()
                }
            }
        })
    }
}
