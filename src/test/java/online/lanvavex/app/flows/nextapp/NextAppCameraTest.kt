/*
 * Exercises the camera screen the page opens through goToTakePhotoScreen, on a fake back camera
 * from addCamera, with native graphics so JPEGs are really encoded and decoded. The first test
 * walks through the permission request, the grant, the camera fragment and its spinner, one photo
 * returned as base64 JSON, Done, a late photo that must be dropped, a front-camera request that
 * fails, and a storage grant that must not open the camera. The second closes the camera while a
 * capture is pending and then opens it again. Photos are put in by calling presentImage on a
 * worker thread, as the capture callback does.
 */
package online.lanvavex.app.flows.nextapp

import online.lanvavex.app.idleUntil
import android.content.pm.PackageManager
import android.hardware.camera2.CameraMetadata
import android.view.View
import androidx.databinding.DataBindingUtil
import online.lanvavex.app.R
import online.lanvavex.app.app.App
import online.lanvavex.app.bridge
import online.lanvavex.app.databinding.FragmentCameraBinding
import online.lanvavex.app.flows.camera.CameraFragment
import online.lanvavex.app.flows.camera.TakePhotoItem
import online.lanvavex.app.flows.camera.addCamera
import online.lanvavex.app.flows.camera.decode
import online.lanvavex.app.flows.camera.rotatedJpeg
import online.lanvavex.app.flows.camera.settle
import online.lanvavex.app.flows.camera.shutDownCameraX
import online.lanvavex.app.lastPageCall
import online.lanvavex.app.startNextApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowEnvironment

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class NextAppCameraTest {

    /**
     * TemporaryFolder gives each test its own directory for the JPEGs and deletes it afterwards.
     */
    @get:Rule
    val tmp = TemporaryFolder()

    @Test
    fun pageAsksForPhotosAfterPermissionsGetsEachPhotoAndTheClose() {
        addCamera("0", CameraMetadata.LENS_FACING_BACK)
        val activity = startNextApp()

        // The call returns true before any permission is granted; the fragment is added only when
        // the grant comes back.
        assertTrue(activity.bridge.goToTakePhotoScreen("""{"headerMessage":"Receipt"}"""))
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(NextAppActivity.CAMERA_PERMISSIONS_REQUEST_CODE, request.requestCode)
        assertEquals(NextAppActivity.cameraPermissionsList.toList(), request.requestedPermissions.toList())
        assertEquals(null, activity.supportFragmentManager.findFragmentByTag("CameraFragment"))

        shadowOf(activity.application).grantPermissions(*NextAppActivity.cameraPermissionsList)
        // The request's own code and permissions are passed back, with one GRANTED per permission,
        // so cameraPermissionsList must have exactly two entries.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED))
        val fragment = activity.supportFragmentManager.findFragmentByTag("CameraFragment")!!
        // The spinner shows while the camera screen is open, and the test checks that Done hides
        // it.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.spinner).visibility)
        val viewModel = DataBindingUtil.getBinding<FragmentCameraBinding>(fragment.requireView())!!.viewModel!!
        // Waiting on isTorchAvailable gives CameraX time to bind the fake camera, which has a
        // flash, before a photo is presented.
        idleUntil { viewModel.isTorchAvailable.get() }

        // What the capture's saved-image callback does with the saved file, on the capture thread.
        val file = rotatedJpeg(tmp)
        // presentImage runs off the main thread as the real callback does; join ensures it has
        // finished before the looper is settled.
        Thread { viewModel.presentImage(decode(file), file) }.apply { start(); join() }
        settle()
        val call = activity.lastPageCall!!
        // The call itself is the failure message, so a wrong call is shown in full.
        assertTrue(call, call.startsWith("window.onPhotoTaken && window.onPhotoTaken({\"type\":\"single\",\"base64Image\":\"/9j/"))

        fragment.requireView().findViewById<View>(R.id.btnDone).performClick()
        settle()
        // Done reports true to the page.
        assertEquals("window.onCameraClosed && window.onCameraClosed(true)", activity.lastPageCall)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.spinner).visibility)
        // A photo that arrives after Done goes through the shared dispatcher, and the unchanged
        // last call shows that the closed screen no longer forwards it.
        App.di.cameraPhotosDispatcher.notifyNewData(TakePhotoItem("late", ""))
        assertEquals("window.onCameraClosed && window.onCameraClosed(true)", activity.lastPageCall)

        // There is no front camera to bind here, so that camera closes at once and the page is told.
        activity.bridge.goToTakePhotoScreen("""{"forward":true}""")
        // The failed bind reaches the page asynchronously, so the test idles until a call ending
        // in (false) arrives.
        idleUntil { activity.lastPageCall!!.endsWith("(false)") }
        // CameraX lives on across tests in this sandbox, so it is shut down before the test goes
        // on and before later tests run.
        shutDownCameraX()
        assertEquals("window.onCameraClosed && window.onCameraClosed(false)", activity.lastPageCall)

        // The page's storage grant comes back on the camera's request code and opens no camera screen.
        activity.bridge.requestStoragePermission()
        shadowOf(activity).lastRequestedPermission.let {
            // Only one GRANTED is passed back because the storage request asks for a single
            // permission.
            activity.onRequestPermissionsResult(it.requestCode, it.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        }
        // No fragment may be a CameraFragment, so the activity tells the storage grant apart from
        // a camera grant.
        assertTrue(activity.supportFragmentManager.fragments.none { it is CameraFragment })
    }

    @Test
    fun closeDuringAShotLetsThePageOpenTheCameraAgain() {
        addCamera("0", CameraMetadata.LENS_FACING_BACK)
        ShadowEnvironment.addExternalDir(tmp.root.path)
        val activity = startNextApp()
        shadowOf(activity.application).grantPermissions(*NextAppActivity.cameraPermissionsList)
        // Opens the camera from the page and waits for the bind; idleUntil's result is asserted so
        // that a camera which never binds fails here, not at a later step.
        fun openCamera(): View {
            activity.bridge.goToTakePhotoScreen("""{"headerMessage":"Add photos of the damage","minPhotoCount":1,"maxPhotoCount":3}""")
            val view = activity.supportFragmentManager.fragments.first { it is CameraFragment }.requireView()
            assertTrue(idleUntil { DataBindingUtil.getBinding<FragmentCameraBinding>(view)!!.viewModel!!.isTorchAvailable.get() })
            return view
        }

        // With no camera frames here the shot never completes, so Close comes while it is in flight.
        openCamera().apply {
            findViewById<View>(R.id.btnCapture).performClick()
            settle()
            // Close comes while the capture is pending and must still report false to the page.
            findViewById<View>(R.id.btnClose).performClick()
        }
        settle()
        assertEquals("window.onCameraClosed && window.onCameraClosed(false)", activity.lastPageCall)

        // The second open must give a working screen, shown by a photo from it reaching the page.
        val viewModel = DataBindingUtil.getBinding<FragmentCameraBinding>(openCamera())!!.viewModel!!
        val file = rotatedJpeg(tmp)
        Thread { viewModel.presentImage(decode(file), file) }.apply { start(); join() }
        settle()
        // CameraX is shut down before the last assert, so it is stopped even if that assert fails.
        shutDownCameraX()
        assertTrue(activity.lastPageCall!!.startsWith("window.onPhotoTaken && window.onPhotoTaken("))
    }
}
