package online.lanvavex.app.flows.camera

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CameraMetadata
import android.os.Looper
import android.util.Range
import android.util.Size
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.exifinterface.media.ExifInterface
import java.io.File
import java.time.Duration
import org.junit.rules.TemporaryFolder
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.StreamConfigurationMapBuilder

/** A 200x100 JPEG whose EXIF says "rotate 90", as the camera saves it. */
fun rotatedJpeg(dir: TemporaryFolder): File {
    val file = dir.newFile()
    // The pixels stay 200x100 and only the EXIF tag carries the rotation. The JPEG has to exist
    // before ExifInterface opens it to rewrite its attributes.
    file.outputStream().use { Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
    ExifInterface(file.path).apply {
        // ExifInterface stores the orientation as the decimal string of its constant.
        setAttribute(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_ROTATE_90.toString())
        saveAttributes()
    }
    return file
}

/** Decodes the saved file as the saved-image callback does (Robolectric's MediaStore.getBitmap gives a blank 100x100). */
fun decode(file: File): Bitmap = file.inputStream().use { BitmapFactory.decodeStream(it) }

/** Runs the main looper's tasks, including frames and the bindings they execute. */
fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))

/** A camera with a flash, as Robolectric's camera2 shadows give it to CameraX. */
fun addCamera(id: String, facing: Int) {
    // facing takes a CameraMetadata.LENS_FACING_* value. The flash set below is what the camera
    // tests wait on through isTorchAvailable.
    val characteristics = ShadowCameraCharacteristics.newCameraCharacteristics()
    Shadow.extract<ShadowCameraCharacteristics>(characteristics).apply {
        set(CameraCharacteristics.LENS_FACING, facing)
        set(CameraCharacteristics.SENSOR_ORIENTATION, 90)
        set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_LIMITED)
        set(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES, intArrayOf(CameraMetadata.REQUEST_AVAILABLE_CAPABILITIES_BACKWARD_COMPATIBLE))
        set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true)
        set(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE, Rect(0, 0, 640, 480))
        set(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES, arrayOf(Range(15, 30)))
        set(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES, intArrayOf(CameraMetadata.CONTROL_AF_MODE_AUTO))
        set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder()
            .addOutputSize(0x21, Size(640, 480)).addOutputSize(0x21, Size(320, 240))
            .addOutputSize(Size(640, 480)).addOutputSize(Size(320, 240)).build())
    }
    // The camera tests call this before starting the activity that opens CameraX.
    val context = RuntimeEnvironment.getApplication()
    shadowOf(context.getSystemService(CameraManager::class.java)).addCamera(id, characteristics)
}

/** CameraX lives across tests in one sandbox; each camera test ends with this. */
fun shutDownCameraX() {
    // shutdownAsync only starts the shutdown. settle then runs the main-looper work it posts
    // before the test moves on.
    ProcessCameraProvider.getInstance(RuntimeEnvironment.getApplication()).get().shutdownAsync()
    settle()
}
