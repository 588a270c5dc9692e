/*
 * Robolectric tests of the camera activity, using fake cameras added with addCamera. The first
 * test takes a photo through the view model and checks that it reaches the App.di listener and the
 * gallery, and that Done then closes with RESULT_OK. The second test forces a capture error and
 * checks the toast, the cleared progress flag and closing by back. Native graphics mode lets the
 * JPEGs decode into real bitmaps. Each test calls shutDownCameraX before its final check.
 */
package online.lanvavex.app.flows.camera

import online.lanvavex.app.idleUntil
import android.Manifest
import android.app.Activity
import android.content.Intent
import android.hardware.camera2.CameraMetadata
import android.view.View
import android.view.ViewGroup
import online.lanvavex.app.R
import online.lanvavex.app.app.App
import online.lanvavex.app.flows.gallery.ShotsGalleryFragment
import online.lanvavex.app.service.data.DataListener
import androidx.camera.lifecycle.ProcessCameraProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CameraActivityTest {

    @get:Rule
    val tmp = TemporaryFolder()

    @Test
    fun photoReachesTheDispatcherAndGalleryThenDoneReturnsOk() {
        // Adding both a back and a front lens is what makes camera switching available, as the
        // switch button check below expects.
        addCamera("0", CameraMetadata.LENS_FACING_BACK)
        addCamera("1", CameraMetadata.LENS_FACING_FRONT)
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val sent = mutableListOf<TakePhotoItem>()
        val listener = object : DataListener<TakePhotoItem> {
            override fun onNewData(data: TakePhotoItem) {
                sent.add(data)
            }
        }
        // The listener is registered before the activity starts so no dispatched photo is missed,
        // and it is removed once the shot has been handled.
        App.di.addCameraPhotosListener(listener)
        val intent = Intent(app, CameraActivity::class.java).putExtra(CameraActivity.EXTRA_CONFIG_JSON, """{"headerMessage":"Receipt"}""")
        val activity = Robolectric.buildActivity(CameraActivity::class.java, intent).setup().get()
        val viewModel = activity.viewModel!!
        // CameraX starts on its own threads; setupCamera then runs on the main looper.
        idleUntil { viewModel.isSwitchCameraEnabled.get() }
        settle()

        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.btnTorchOff).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<ViewGroup>(R.id.btn_switch).getChildAt(0).visibility)
        // The headerMessage from the config must appear as text in exactly one view.
        val header = ArrayList<View>().also { activity.window.decorView.findViewsWithText(it, "Receipt", View.FIND_VIEWS_WITH_TEXT) }
        assertEquals(1, header.size)

        // What the capture's saved-image callback does with the saved file, on the capture thread.
        val file = rotatedJpeg(tmp)
        // Joining the thread means the photo has been handed over before settle runs the work it
        // left for the main looper.
        Thread { viewModel.presentImage(decode(file), file) }.apply { start(); join() }
        settle()
        App.di.removeCameraPhotosListener(listener)

        // The config lists no takeManyPhotos entries, so the one photo is sent with type "single".
        assertEquals(listOf("single"), sent.map { it.type })
        val gallery = activity.supportFragmentManager.findFragmentByTag("ShotsGalleryFragment") as ShotsGalleryFragment
        // The gallery fragment is found by its tag and holds exactly the one shot.
        assertEquals(1, gallery.items.size)
        activity.findViewById<View>(R.id.btnDone).performClick()
        shutDownCameraX()

        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }

    @Test
    fun failedCaptureShowsItsErrorAndBackClosesTheScreen() {
        addCamera("0", CameraMetadata.LENS_FACING_BACK)
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        // This gives the capture an external directory to save into.
        ShadowEnvironment.addExternalDir(tmp.root.path)
        val activity = Robolectric.buildActivity(CameraActivity::class.java).setup().get()
        idleUntil { activity.viewModel!!.isTorchAvailable.get() }
        // With the use cases unbound, the capture reports an error on the capture thread.
        ProcessCameraProvider.getInstance(app).get().unbindAll()
        activity.findViewById<View>(R.id.btnCapture).performClick()
        // The error comes from the capture thread, so the looper is idled until the toast appears.
        idleUntil { ShadowToast.getLatestToast() != null }

        assertEquals("Error taking photo", ShadowToast.getTextOfLatestToast())
        // A failed capture must not leave the shot marked as in progress.
        assertFalse(activity.viewModel!!.shotInProgress.get())
        activity.onBackPressedDispatcher.onBackPressed()
        shutDownCameraX()
        assertTrue(activity.isFinishing)
    }
}
