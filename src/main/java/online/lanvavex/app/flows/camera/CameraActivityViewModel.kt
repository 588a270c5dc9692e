/*
 * Holds the state of a photo capture screen for data binding: observable flags and images for the
 * layout, and callbacks that the host sets to act on button presses. The constructor builds the
 * list of photo types to shoot from the config and starts an optional mask download on a
 * background thread. Each capture reaches presentImage, which rotates the photo by its EXIF tag
 * and sends it base64-encoded to the app's photo dispatcher. When at most one photo is allowed it
 * then opens an accept-or-retake review; otherwise it passes a small thumbnail to the gallery
 * callback and moves on to the next photo type.
 */
package online.lanvavex.app.flows.camera

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.os.Handler
import android.os.Looper
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.exifinterface.media.ExifInterface
import online.lanvavex.app.app.App
import java.io.BufferedInputStream
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL
import java.util.concurrent.Executors

class CameraActivityViewModel(
    private val config: CameraConfig
) {
    companion object {
        val TAG = "CameraActivity"
    }

    // callbacks
    var onTakePhotoRequested: (() -> Unit)? = null
    // Posts to the main looper until the host sets it, since a mask download can end first
    var runOnUIThreadRequested: ((() -> Unit) -> Unit)? = { Handler(Looper.getMainLooper()).post(it) }
    var onToggleTorchRequested: (() -> Unit)? = null
    var onCloseRequested: ((Boolean) -> Unit)? = null
    var onSwitchCameraRequested: (() -> Unit)? = null
    var onAddGalleryShot: ((Bitmap) -> Unit)? = null

    // Stats and logic
    var manualFocusEnabled = false

    // Observables
    val headerText = ObservableField<String>()
    val shotInProgress = ObservableBoolean(false)
    val launchCameraInProgress = ObservableBoolean(false)
    val isSwitchCameraEnabled = ObservableBoolean(false)
    val isTorchEnabled = ObservableBoolean(false)
    val isTorchAvailable = ObservableBoolean(false)
    val isDoneEnabled = ObservableBoolean(false)
    val isShotAvailable = ObservableBoolean(true)
    val shotPreviewVisible = ObservableBoolean(false)
    val shotPreviewImage = ObservableField<Bitmap>()
    val maskVisible = ObservableBoolean(false)
    val maskImage = ObservableField<Bitmap>()

    /**
     * Photo types to shoot, in config order; only init assigns it.
     */
    private var selectedPhotoParams: ArrayList<TakePhotoParams>? = null
    /**
     * Index of the photo type the next shot is for. Only presentImage advances it, and it stops at
     * the last entry, e.g. with three types it goes 0, 1, 2 and then stays at 2.
     */
    private var currentPhotoParamsIndex = 0
    private var currentPhotoParams: TakePhotoParams? = null
    /**
     * Gallery thumbnails are 12% of the corrected size per side, e.g. an unrotated 4000x3000 shot
     * becomes 480x360; single-photo previews keep full size.
     */
    private val takenPhotoScaleFactorForGallery = 0.12f

    init {
        // Only entries marked selected are kept; if none are, the list is empty and
        // getCurrentPhotoParams gives null.
        selectedPhotoParams = if (config.takeManyPhotos != null) {
            ArrayList(config.takeManyPhotos.filter { it.selected })
        } else {
            // With no list in the config, one selected entry of type single is used, carrying the
            // header message so that getCurrentPhotoParams still has an entry.
            arrayListOf(TakePhotoParams("single", config.headerMessage ?: "", true, false, arrayListOf(), null))
        }
        // Runs inside the constructor, so a mask download it starts can finish before the host has
        // set any callbacks.
        setupUI()
    }

    fun setupCamera(camera: Camera, cameraProvider: ProcessCameraProvider) {
        if (camera.cameraInfo.hasFlashUnit()) {
        }
        isTorchAvailable.set(camera.cameraInfo.hasFlashUnit())
        // Switching is offered only when the device has both a front and a back camera.
        isSwitchCameraEnabled.set(cameraProvider.hasCamera(CameraSelector.DEFAULT_FRONT_CAMERA) && cameraProvider.hasCamera(CameraSelector.DEFAULT_BACK_CAMERA))
    }

    /**
     * Done needs at least min and at most max shots, each when set, e.g. min 2, max 5, count 1
     * gives false. With no limits, one shot is enough.
     */
    fun shotsCountChanged(shotsCount: Int) {
        if (config.minPhotoCount != null) {
            isDoneEnabled.set(shotsCount >= config.minPhotoCount)
        }
        if (config.maxPhotoCount != null) {
            isDoneEnabled.set(shotsCount <= config.maxPhotoCount && shotsCount >= (config.minPhotoCount ?: 0))
        }
        if (config.minPhotoCount == null && config.maxPhotoCount == null) {
            isDoneEnabled.set(shotsCount > 0)
        }
    }

    /**
     * shotInProgress stays true until presentImage clears it on the UI thread, either through the
     * review screen or after a gallery shot.
     */
    fun onTakePhoto() {
        shotInProgress.set(true)
        onTakePhotoRequested?.invoke()
    }

    fun setTorchButtonState(state: Boolean) {
        isTorchEnabled.set(state)
    }

    /**
     * Takes the captured bitmap and the JPEG file it came from, and reads that file twice: once
     * for EXIF and once for the encoded bytes. UI updates go through runOnUIThreadRequested, so it
     * can be called off the main thread.
     */
    fun presentImage(bitmap: Bitmap, file: File) {
        val isSinglePhotoScreen = config.maxPhotoCount == 1 //this flow is only for single photo
        val bitmapScale = if (isSinglePhotoScreen) null
        else takenPhotoScaleFactorForGallery
        var bitmap = correctBitmapOrientation(bitmap, file, bitmapScale)
        // The type is read before the index advances below, so each item is tagged with the type
        // that was current when it was taken.
        val cameraItem = TakePhotoItem(getCurrentPhotoParams()?.type ?: "", file.readBytes().toBase64())
        runOnUIThreadRequested?.invoke {
            App.di.cameraPhotosDispatcher.notifyNewData(cameraItem)
        }
        // Single-photo mode stops here: the index does not move and the gallery callback is not
        // called.
        if (isSinglePhotoScreen) {
            runOnUIThreadRequested?.invoke {
                presentAcceptRetakeScreen(bitmap)
            }
            return
        }
        onAddGalleryShot?.invoke(bitmap)
        // The next shot takes the next selected photo type, if there is one.
        if (currentPhotoParamsIndex < (selectedPhotoParams?.size ?: 0) - 1) currentPhotoParamsIndex++
        runOnUIThreadRequested?.invoke {
            // The previous header is kept when no entry exists at the index.
            getCurrentPhotoParams()?.let { headerText.set(it.message) }
            shotInProgress.set(false)
        }
    }

    private fun getCurrentPhotoParams(): TakePhotoParams? {
        // Null if currentPhotoParamsIndex is past the end of the list.
        return selectedPhotoParams?.getOrNull(currentPhotoParamsIndex)
    }

    private fun setupUI() {
        // Falls back to the config header when the filtered list is empty.
        headerText.set(getCurrentPhotoParams()?.message ?: config.headerMessage)
        // Applies the Done rule for zero shots, e.g. with min 1 Done starts disabled.
        shotsCountChanged(0)
        setupMaskIfRequired()
    }

    private fun setupMaskIfRequired() {
        // Without a mask URL nothing is downloaded and launchCameraInProgress stays false.
        config.mask?.let { url ->
            launchCameraInProgress.set(true)
            val executorService = Executors.newSingleThreadExecutor()
            executorService.execute {
                val image = downloadImage(url)
                runOnUIThreadRequested?.invoke {
                    if (image != null) {
                        maskImage.set(image)
                        maskVisible.set(true)
                    }
                    launchCameraInProgress.set(false)
                }
            }
            // The download already queued still runs; the thread then ends.
            executorService.shutdown()
        }
    }

    private fun downloadImage(urlStr: String?): Bitmap? {
        // A malformed URL yields null here, so no mask is shown and launchCameraInProgress is
        // still cleared.
        val url = stringToURL(urlStr) ?: return null
        try {
            val conn = url.openConnection() as HttpURLConnection
            conn.connect()
            // decodeStream returns null for data it cannot decode, which leaves the mask hidden.
            return BufferedInputStream(conn.inputStream).use { BitmapFactory.decodeStream(it) }
                .also { conn.disconnect() }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return null
    }

    private fun stringToURL(string: String?): URL? {
        var url: URL? = null
        try {
            url = URL(string)
        } catch (e: MalformedURLException) {
            e.printStackTrace()
        }
        return url
    }

    private fun correctBitmapOrientation(sourceBitmap: Bitmap, file: File, scaleBy: Float? = null): Bitmap {
        // Orientation is read from the file because the bitmap carries no EXIF data; a missing tag
        // counts as normal.
        val orientation = file.inputStream().use { ExifInterface(it) }.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
        val rotationAngle = when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> 90
            ExifInterface.ORIENTATION_ROTATE_180 -> 180
            ExifInterface.ORIENTATION_ROTATE_270 -> 270
            // Transpose and transverse are mapped to rotations only, of -270 and -90 degrees.
            ExifInterface.ORIENTATION_TRANSPOSE -> -270
            ExifInterface.ORIENTATION_TRANSVERSE -> -90
            else -> 0
        }
        val matrix = Matrix()
        if (orientation != ExifInterface.ORIENTATION_UNDEFINED) {
            matrix.preRotate(rotationAngle.toFloat())
        }
        scaleBy?.let { scale -> matrix.postScale(scale, scale) }
        // Applies the matrix over the whole source with filtering, so the new size follows both
        // rotation and scale, e.g. 4000x3000 at 90 degrees and 0.12 gives 360x480.
        return Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.width, sourceBitmap.height, matrix, true)
    }

    /**
     * Called on the UI thread. Puts the screen into review mode: shutter hidden, Done enabled,
     * retake text in the header, and torch and switch buttons hidden after their state is saved.
     */
    private fun presentAcceptRetakeScreen(bitmap: Bitmap) {
        shotInProgress.set(false)
        shotPreviewImage.set(bitmap)
        shotPreviewVisible.set(true)
        isShotAvailable.set(false)
        headerText.set(config.retakeText)
        isDoneEnabled.set(true)
        hideTorchAndSwitchButtons()
    }

    // MARK: - Actions

    fun onSwitchCamera() {
        onSwitchCameraRequested?.invoke()
    }

    fun onClose() {
        // While the review preview shows, close acts as retake: it reverts the review state,
        // restores the header and the saved buttons, disables Done and keeps the screen open.
        if (shotPreviewVisible.get()) {
            shotPreviewImage.set(null)
            shotPreviewVisible.set(false)
            isShotAvailable.set(true)
            headerText.set(config.headerMessage)
            isDoneEnabled.set(false)
            isTorchAvailable.set(buttonsBeforePreview.first)
            isSwitchCameraEnabled.set(buttonsBeforePreview.second)
            return
        }
        // false tells the host the screen closed without finishing; onDone passes true.
        onCloseRequested?.invoke(false)
    }

    fun closeCamera() {
    }

    fun resumeCamera() {
    }

    fun onDone() {
        onCloseRequested?.invoke(true)
    }

    fun onToggleTorch() {
        onToggleTorchRequested?.invoke()
    }

    // Torch and switch-camera availability from before the preview hid them, restored on retake
    private var buttonsBeforePreview = false to false

    // Additional helper for torch buttons
    private fun hideTorchAndSwitchButtons() {
        // The pair must be saved before hiding, or onClose would restore false for both buttons.
        buttonsBeforePreview = isTorchAvailable.get() to isSwitchCameraEnabled.get()
        isTorchAvailable.set(false)
        isSwitchCameraEnabled.set(false)
    }
}
