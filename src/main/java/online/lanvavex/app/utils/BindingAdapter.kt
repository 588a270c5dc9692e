/*
 * Data binding adapters: imageBitmap sets an ImageView's bitmap, and visible switches a view
 * between VISIBLE and GONE, so a hidden view takes no layout space.
 */
package online.lanvavex.app.utils

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView

object BindingAdapter {
    @JvmStatic
    @androidx.databinding.BindingAdapter(value = ["imageBitmap"])
    fun bindImageBitmap(imageView: ImageView, bitmap: Bitmap?) {
        imageView.setImageBitmap(bitmap)
    }

    @JvmStatic
    @androidx.databinding.BindingAdapter(value = ["visible"])
    fun bindVisible(view: View, visible: Boolean) {
        view.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
