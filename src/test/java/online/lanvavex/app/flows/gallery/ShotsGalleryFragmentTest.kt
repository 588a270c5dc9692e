/*
 * Runs the shots gallery fragment inside a Robolectric activity. Two bitmaps are added through
 * addShot, and the main looper is run so the list binds its rows. A click on the first row's
 * delete view then removes that shot. Every value passed to onShotsCountChanged goes into a list,
 * so the test checks the whole run of reported counts and not only the last one.
 */
package online.lanvavex.app.flows.gallery

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentActivity
import java.time.Duration
import online.lanvavex.app.databinding.ShotPreviewItemBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ShotsGalleryFragmentTest {

    @Test
    fun addedShotsShowAndDeletingOneReportsTheNewCount() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val counts = mutableListOf<Int>()
        // The callback is set before commitNow, so every count from the first add onward is
        // recorded.
        val gallery = ShotsGalleryFragment().apply { onShotsCountChanged = { counts.add(it) } }
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, gallery).commitNow()
        val first = Bitmap.createBitmap(12, 24, Bitmap.Config.ARGB_8888)

        gallery.addShot(first)
        gallery.addShot(Bitmap.createBitmap(24, 12, Bitmap.Config.ARGB_8888))
        // The added shots reach the list only after the looper runs; 50 ms of idling lets the
        // adapter lay out and bind both rows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))

        assertEquals(2, gallery.list.childCount)
        val firstRow = gallery.list.getChildAt(0) as ViewGroup
        val binding = DataBindingUtil.getBinding<ShotPreviewItemBinding>(firstRow)!!
        // assertSame checks identity, so the row must show the very bitmap passed to addShot.
        assertSame(first, (binding.imgProgress.drawable as BitmapDrawable).bitmap)

        // The delete label is the row's second view.
        firstRow.getChildAt(1).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))

        // The counts read 1 after the first add, 2 after the second and 1 after the delete; a
        // missing or extra report changes this list.
        assertEquals(listOf(1, 2, 1), counts)
        // The first row was deleted, and the one left in the items carries id 1.
        assertEquals(listOf(1), gallery.items.map { (it as ShotPreviewItem).id })
        assertEquals(1, gallery.list.adapter!!.itemCount)
    }
}
