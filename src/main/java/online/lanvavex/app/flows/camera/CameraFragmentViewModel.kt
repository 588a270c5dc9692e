/*
 * Holds the observable state that a camera screen binds to, and turns the host's callbacks into
 * changes to that state. Construction runs setupUI, which sets the header, works out the Done
 * state for zero shots and may start downloading a mask image on a background thread. The host
 * wires the lambda fields, reports camera capabilities through setupCamera and passes each capture
 * to presentImage. presentImage corrects the capture's orientation and publishes a base64 copy
 * through the app's photos dispatcher. With a maximum of one photo it then shows an accept/retake
 * preview; otherwise it adds a scaled thumbnail to the gallery and moves on to the next selected
 * photo type. onClose first undoes a visible preview and asks the host to close only when no
 * preview is showing.
 */
package online.lanvavex.app.flows.camera

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.os.Handler
import android.os.Looper
import android.util.Base64
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.exifinterface.media.ExifInterface
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL
import java.util.concurrent.Executors
import online.lanvavex.app.app.App

class CameraFragmentViewModel(val config: CameraConfig) {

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


    companion object {
        val TAG = "CameraActivity"
    }

    var manualFocusEnabled = false

    var onToggleTorchRequested: (() -> Unit)? = null
    var onSwitchCameraRequested: (() -> Unit)? = null
    var onCloseRequested: ((isDone: Boolean) -> Unit)? = null
    var onAddGalleryShot: ((shot: Bitmap) -> Unit)? = null
    var onTakePhotoRequested: (() -> Unit)? = null
    /**
     * Work done on a background thread reaches the bindings only through this; if it is null,
     * those UI updates are dropped. Until the host sets it (a mask download can end first), the
     * work is posted to the main looper.
     */
    var runOnUIThreadRequested: ((() -> Unit) -> Unit)? = { Handler(Looper.getMainLooper()).post(it) }

    /**
     * Index into selectedPhotoParams; only presentImage advances it, it stops at the last entry,
     * and nothing in this class resets it.
     */
    private var currentPhotoParamsIndex = 0

    /**
     * Example: a 4000x3000 capture becomes a 480x360 gallery thumbnail.
     */
    private val takenPhotoScaleFactorForGallery = 0.12f

    // Without a multi-photo list, a single shot is taken with the header message
    private var selectedPhotoParams: ArrayList<TakePhotoParams>? =
        if (config.takeManyPhotos != null) ArrayList(config.takeManyPhotos.filter { it.selected }) else arrayListOf(
            TakePhotoParams(
                "single",
                config.headerMessage ?: "",
                true,
                false,
                arrayListOf(),
                null
            )
        )

    /**
     * Null when no takeManyPhotos entry is selected and the list is empty.
     */
    private fun getCurrentPhotoParams(): TakePhotoParams? {
        return selectedPhotoParams?.getOrNull(currentPhotoParamsIndex)
    }

    /**
     * Property initializers above this block run before it, so selectedPhotoParams and the index
     * are ready when setupUI reads them; the mask download can start before the host has set any
     * callback.
     */
    init {
        setupUI()
    }

    fun setupCamera(
        camera: Camera,
        cameraProvider: ProcessCameraProvider
    ) {
        camera.cameraInfo.hasFlashUnit()
        isTorchAvailable.set(camera.cameraInfo.hasFlashUnit())
        // Switching is offered only when the provider has both a front and a back camera.
        isSwitchCameraEnabled.set(cameraProvider.hasCamera(CameraSelector.DEFAULT_FRONT_CAMERA) && cameraProvider.hasCamera(CameraSelector.DEFAULT_BACK_CAMERA))
    }

    /**
     * Done needs at least min and at most max shots, each when set. With no limits, one shot is
     * enough.
     */
    fun shotsCountChanged(shotsCount: Int) {
        // Example with min 2 and max 5: 1 shot gives false, 3 gives true, and 6 is set true here
        // and then false by the max check below.
        config.minPhotoCount?.let {
            isDoneEnabled.set(shotsCount >= it)
        }

        config.maxPhotoCount?.let {
            isDoneEnabled.set(shotsCount <= it && shotsCount >= (config.minPhotoCount ?: 0))
        }

        if (config.minPhotoCount == null && config.maxPhotoCount == null) {
            isDoneEnabled.set(shotsCount > 0)
        }
    }

    /**
     * The in-progress flag stays set until presentImage clears it, either in its final UI block or
     * through the accept/retake screen.
     */
    fun onTakePhoto() {
        shotInProgress.set(true)
        onTakePhotoRequested?.invoke()
    }

    fun setTorchButtonState(state: Boolean) {
        isTorchEnabled.set(state)
    }

    fun closeCamera() {
    }

    fun resumeCamera() {
    }

    fun presentImage(bitmap: Bitmap, file: File) {
        // A null maxPhotoCount counts as 0, so it scales; only a limit of exactly 1 keeps full
        // size for the preview.
        val imageBitmapCorrected = correctBitmapOrientation(
            bitmap,
            file,
            if ((config.maxPhotoCount ?: 0) == 1) null else takenPhotoScaleFactorForGallery
        )
        // The upload uses the file's raw bytes, not the corrected bitmap, so it keeps the original
        // resolution and EXIF data.
        val bytes = file.readBytes()
        val base64Photo = Base64.encodeToString(bytes, Base64.NO_WRAP)
        val uploadPhotoItem = TakePhotoItem(getCurrentPhotoParams()?.type ?: "", base64Photo)
        runOnUIThreadRequested?.invoke {
            App.di.cameraPhotosDispatcher.notifyNewData(uploadPhotoItem)
        }

        if (config.maxPhotoCount == 1) {
            runOnUIThreadRequested?.invoke {
                presentAcceptRetakeScreen(imageBitmapCorrected)
            }
            return
        }


        // Unlike the other updates here, this callback runs on the thread that called
        // presentImage.
        onAddGalleryShot?.invoke(imageBitmapCorrected)
        // The next shot takes the next selected photo type, if there is one.
        if (currentPhotoParamsIndex < (selectedPhotoParams?.size ?: 0) - 1) currentPhotoParamsIndex++
        runOnUIThreadRequested?.invoke {
            // On the last photo type the index no longer moves, so the same message is shown
            // again.
            getCurrentPhotoParams()?.let { headerText.set(it.message) }
            shotInProgress.set(false)
        }
    }

    private fun setupUI() {
        getCurrentPhotoParams()?.let {
            headerText.set(it.message)
        } ?: headerText.set(config.headerMessage)
        // Disables Done (or enables it, per the limits) before any shot is taken.
        shotsCountChanged(0)
        setupMaskIfRequired()
    }

    private fun setupMaskIfRequired() {
        config.mask?.let { url ->
            launchCameraInProgress.set(true)
            // setupUI is called only from init, so each instance creates at most one such thread.
            val executorService = Executors.newSingleThreadExecutor()
            executorService.execute {
                val image = downloadImage(url)

                runOnUIThreadRequested?.invoke {
                    image?.let {
                        maskImage.set(it)
                        maskVisible.set(true)
                    }
                    launchCameraInProgress.set(false)
                }
            }
            // The download already queued still runs; the thread then ends.
            executorService.shutdown()
        }
    }

    private fun downloadImage(urlStr: String): Bitmap? {
        // A malformed URL yields null here, so no mask is shown and the progress flag is still
        // cleared.
        val url = stringToURL(urlStr) ?: return null
        var bmp: Bitmap?
        try {
            val con = url.openConnection() as HttpURLConnection
            con.connect()
            // decodeStream returns null for data it cannot decode, which leaves the mask hidden
            // just as a failed download does.
            bmp = BufferedInputStream(con.inputStream).use { BitmapFactory.decodeStream(it) }
            con.disconnect()
        } catch (ex: IOException) {
            bmp = null
            ex.printStackTrace()
        }

        return bmp
    }

    private fun stringToURL(string: String): URL? {
        var url: URL? = null
        try {
            url = URL(string)
        } catch (e: MalformedURLException) {
            e.printStackTrace()
        }

        return url
    }

    private fun correctBitmapOrientation(
        sourceBitmap: Bitmap,
        file: File,
        scaleBy: Float? = null
    ): Bitmap {
        val ei = FileInputStream(file).use { ExifInterface(it) }
        val orientation =
            ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)

        // Negative values rotate counter-clockwise, so -270 turns the image the same way as 90.
        var rotateDegree = when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> 90
            ExifInterface.ORIENTATION_ROTATE_180 -> 180
            ExifInterface.ORIENTATION_ROTATE_270 -> 270
            ExifInterface.ORIENTATION_TRANSPOSE -> -270
            ExifInterface.ORIENTATION_TRANSVERSE -> -90
            else -> 0
        }

        val matrix = Matrix()
        if (rotateDegree != 0) {
            matrix.preRotate(rotateDegree.toFloat())
        }
        // The rotation is applied first and the scale second: a 4000x3000 capture with a 90
        // rotation and 0.12 scale comes out at 360x480.
        scaleBy?.let { matrix.postScale(it, it) }

        // Rotate the bitmap
        val rotatedBitmap = Bitmap.createBitmap(
            sourceBitmap, 0, 0, sourceBitmap.width, sourceBitmap.height, matrix, true
        )

        return rotatedBitmap
    }

    private fun presentAcceptRetakeScreen(shotImage: Bitmap) {
        shotInProgress.set(false)
        shotPreviewImage.set(shotImage)
        shotPreviewVisible.set(true)
        isShotAvailable.set(false)

        // Done is enabled here whatever the count limits say, so the single shot can be accepted.
        headerText.set(config.retakeText)
        isDoneEnabled.set(true)

        // Saves the torch and switch states before clearing them, so a retake can restore them.
        hideTorchAndSwitchButtons()
    }

    fun onSwitchCamera() {
        onSwitchCameraRequested?.invoke()
    }

    fun onClose() {
        // While the preview is showing, close acts as retake: the preview state is undone and the
        // saved button states come back, but the header returns to config.headerMessage rather
        // than the current photo type's message.
        if(shotPreviewVisible.get()) {
            shotPreviewImage.set(null)
            shotPreviewVisible.set(false)
            isShotAvailable.set(true)
            headerText.set(config.headerMessage)
            isDoneEnabled.set(false)
            isTorchAvailable.set(buttonsBeforePreview.first)
            isSwitchCameraEnabled.set(buttonsBeforePreview.second)

            return
        }

        // With no preview showing, the host is asked to close without marking the session done.
        onCloseRequested?.invoke(false)
    }

    fun onDone() {
        onCloseRequested?.invoke(true)
    }

    fun onToggleTorch() {
        onToggleTorchRequested?.invoke()
    }

    /** Torch and switch-camera availability from before the preview hid them, restored on retake */
    private var buttonsBeforePreview = false to false

    private fun hideTorchAndSwitchButtons() {
        // Must read both flags before they are cleared below, or a retake would restore false.
        buttonsBeforePreview = isTorchAvailable.get() to isSwitchCameraEnabled.get()
        isTorchAvailable.set(false)
        isSwitchCameraEnabled.set(false)
    }
}
