/*
 * Tests the camera view models built directly from JSON configs. It covers what a single shot and
 * a run of gallery shots send to the App.di photo listener, and how the header, preview and button
 * flags change. It also covers the Done limits on both CameraFragmentViewModel and
 * CameraActivityViewModel, and mask loading from an unusable address and from a local HTTP server.
 * The viewModel helper runs UI work inline and records close requests and gallery bitmaps, so each
 * step can be asserted right after its call. The listener is added before each test and removed
 * after it.
 */
package online.lanvavex.app.flows.camera

import online.lanvavex.app.idleUntil
import android.graphics.Bitmap
import android.hardware.camera2.CameraMetadata
import android.util.Base64
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import com.google.gson.Gson
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.util.concurrent.CountDownLatch
import online.lanvavex.app.app.App
import online.lanvavex.app.databinding.FragmentCameraBinding
import online.lanvavex.app.service.data.DataListener
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CameraFragmentViewModelTest {

    @get:Rule
    val tmp = TemporaryFolder()

    /**
     * Every TakePhotoItem the App.di listener receives, in the order received.
     */
    private val sent = mutableListOf<TakePhotoItem>()
    private val listener = object : DataListener<TakePhotoItem> {
        override fun onNewData(data: TakePhotoItem) {
            sent.add(data)
        }
    }
    private val closes = mutableListOf<Boolean>()
    private val galleryShots = mutableListOf<Bitmap>()

    @Before
    fun listen() = App.di.addCameraPhotosListener(listener)

    @After
    fun stopListening() = App.di.removeCameraPhotosListener(listener)

    private fun viewModel(json: String) = CameraFragmentViewModel(Gson().fromJson(json, CameraConfig::class.java)).apply {
        // Posted UI work runs at once on the test thread, so no looper idling is needed.
        runOnUIThreadRequested = { it() }
        onCloseRequested = { closes.add(it) }
        onAddGalleryShot = { galleryShots.add(it) }
    }

    @Test
    fun singleShotShowsFullSizePreviewAndCloseMeansRetake() {
        val vm = viewModel("""{"headerMessage":"Front side","retakeText":"Keep it?","maxPhotoCount":1}""")
        vm.isSwitchCameraEnabled.set(true)
        // The file from rotatedJpeg ends up as a 100 by 200 preview, as asserted below.
        val file = rotatedJpeg(tmp)

        // The bitmap is shown, but what gets sent is the file's own bytes, Base64-encoded without
        // line wraps.
        vm.presentImage(decode(file), file)

        assertEquals(listOf(TakePhotoItem("single", Base64.encodeToString(file.readBytes(), Base64.NO_WRAP))), sent)
        assertTrue(vm.shotPreviewVisible.get())
        assertEquals(100 to 200, vm.shotPreviewImage.get()!!.let { it.width to it.height })
        assertEquals("Keep it?", vm.headerText.get())
        assertTrue(vm.isDoneEnabled.get())
        // While the preview is showing, capture, camera switching and torch are all off.
        assertFalse(vm.isShotAvailable.get() || vm.isSwitchCameraEnabled.get() || vm.isTorchAvailable.get())
        assertTrue(galleryShots.isEmpty())

        // The first close acts as a retake: it hides the preview, clears Done, restores the header
        // and does not call onCloseRequested.
        vm.onClose()
        assertFalse(vm.shotPreviewVisible.get() || vm.isDoneEnabled.get())
        assertNull(vm.shotPreviewImage.get())
        assertTrue(vm.isShotAvailable.get())
        assertEquals("Front side", vm.headerText.get())
        assertTrue(closes.isEmpty())

        // A second close, with no preview open, requests closing the screen with false.
        vm.onClose()
        assertEquals(listOf(false), closes)
    }

    @Test
    fun galleryShotsAreRotatedScaledTo12PercentAndTakeTheSelectedTypesInTurn() {
        val json = """{"headerMessage":"Any page","maxPhotoCount":3,"takeManyPhotos":[
            {"type":"selfie","message":"Your face","selected":false},
            {"type":"passport","message":"Passport page","selected":true},
            {"type":"visa","message":"Visa page","selected":true}]}"""
        val vm = viewModel(json)
        // The header starts at the first selected entry, so the unselected selfie is skipped.
        assertEquals("Passport page", vm.headerText.get())
        val file = rotatedJpeg(tmp)

        vm.onTakePhoto()
        assertTrue(vm.shotInProgress.get())
        vm.presentImage(decode(file), file)
        // After one shot, the header moves on to the next selected entry.
        assertEquals("Visa page", vm.headerText.get())
        vm.presentImage(decode(file), file)
        vm.presentImage(decode(file), file)

        // Once the selected entries run out, the last selected type repeats: passport, visa, visa.
        assertEquals(listOf("passport", "visa", "visa"), sent.map { it.type })
        // Gallery shots are scaled to 12 percent, so 100 by 200 becomes 12 by 24.
        assertEquals(12 to 24, galleryShots[0].let { it.width to it.height })
        assertFalse(vm.shotInProgress.get() || vm.shotPreviewVisible.get())
        // The activity's view model follows the same order: after one shot, it shows the visa
        // message.
        val activityVm = CameraActivityViewModel(Gson().fromJson(json, CameraConfig::class.java)).apply { runOnUIThreadRequested = { it() } }
        activityVm.presentImage(decode(file), file)
        assertEquals("Visa page", activityVm.headerText.get())

        // With no entry selected, the header message stands in.
        val noneSelected = """{"headerMessage":"Any page","takeManyPhotos":[{"type":"selfie","message":"Your face","selected":false}]}"""
        assertEquals("Any page", viewModel(noneSelected).headerText.get())
        assertEquals("Any page", CameraActivityViewModel(Gson().fromJson(noneSelected, CameraConfig::class.java)).headerText.get())
    }

    @Test
    fun doneNeedsAtLeastMinAndAtMostMaxShotsOnBothCameraScreens() {
        // Each helper builds a fresh view model, reports count shots, and reads whether Done is
        // enabled.
        fun doneAfter(json: String, count: Int) = viewModel(json).apply { shotsCountChanged(count) }.isDoneEnabled.get()
        fun activityDoneAfter(json: String, count: Int) = CameraActivityViewModel(Gson().fromJson(json, CameraConfig::class.java))
            .apply { shotsCountChanged(count) }.isDoneEnabled.get()

        // With no shots yet, Done starts disabled.
        assertFalse(viewModel("{}").isDoneEnabled.get())
        // With no limits in the config, one shot is enough.
        assertTrue(doneAfter("{}", 1))
        // A minimum of 2 keeps Done disabled at one shot.
        assertFalse(doneAfter("""{"minPhotoCount":2}""", 1))
        // A count equal to the maximum still enables Done.
        assertTrue(doneAfter("""{"maxPhotoCount":2}""", 2))
        val limits = """{"minPhotoCount":2,"maxPhotoCount":4}"""
        // With a minimum of 2 and a maximum of 4, counts 0 to 5 enable Done only for 2, 3 and 4.
        assertEquals(listOf(false, false, true, true, true, false), (0..5).map { doneAfter(limits, it) })
        assertEquals(listOf(false, false, true, true, true, false), (0..5).map { activityDoneAfter(limits, it) })
    }

    @Test
    fun maskThatCannotBeDownloadedStillClearsTheProgressFlag() {
        // Through CameraFragment, which sets the view model's callbacks in onCreateView, after the
        // failed download has ended.
        addCamera("0", CameraMetadata.LENS_FACING_BACK)
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // The mask value has no URL scheme, so it cannot be downloaded.
        val fragment = CameraFragment.newInstance("""{"mask":"no scheme here"}""") {}
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val vm = DataBindingUtil.getBinding<FragmentCameraBinding>(fragment.requireView())!!.viewModel!!

        // Waits for the failed download to end; the flag must drop even though no mask arrived.
        idleUntil { !vm.launchCameraInProgress.get() }
        shutDownCameraX()

        assertFalse(vm.launchCameraInProgress.get())
        assertFalse(vm.maskVisible.get())
    }

    @Test
    fun maskServedOnThisMachineShows() {
        val png = File(tmp.root, "mask.png").apply {
            outputStream().use { Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }.readBytes()
        // The answer waits until the test has set the view model's callbacks.
        val callbacksSet = CountDownLatch(1)
        // Port 0 lets the system pick a free port, which is read back from server.address.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/mask.png") { exchange ->
                callbacksSet.await()
                exchange.sendResponseHeaders(200, png.size.toLong())
                exchange.responseBody.use { it.write(png) }
            }
            start()
        }
        try {
            val vm = viewModel("""{"mask":"http://127.0.0.1:${server.address.port}/mask.png"}""")
            // The mask download starts at construction, so the progress flag is already on.
            assertTrue(vm.launchCameraInProgress.get())
            // The callbacks were set inside viewModel(), so the server may now answer.
            callbacksSet.countDown()

            idleUntil { !vm.launchCameraInProgress.get() }

            assertTrue(vm.maskVisible.get())
            // The 30 by 20 PNG arrives with its size unchanged.
            assertEquals(30 to 20, vm.maskImage.get()!!.let { it.width to it.height })
        } finally {
            // The server is stopped with no delay, even when an assertion fails.
            server.stop(0)
        }
    }
}
