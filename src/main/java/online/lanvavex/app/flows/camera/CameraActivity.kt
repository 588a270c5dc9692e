/*
 * Runs a camera screen on CameraX with a live preview, centre autofocus, tap-to-focus, torch
 * toggling, front/back switching and photo capture to files. onCreate reads a CameraConfig from
 * the intent, creates CameraActivityViewModel and wires its callbacks back to this activity's
 * camera methods. startCamera binds preview and capture once the provider future completes, then
 * sets up focus and hands the camera to the view model. takePhoto saves a file on a background
 * executor, decodes it and passes it to the view model. The lateinit camera is only assigned
 * inside the provider listener, so camera-touching methods must not run before it.
 */
package online.lanvavex.app.flows.camera

import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.util.Base64
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.AnimationUtils
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.camera.core.Camera
import androidx.camera.core.CameraInfoUnavailableException
import androidx.camera.core.CameraSelector
import androidx.camera.core.FocusMeteringAction
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.MeteringPoint
import androidx.camera.core.MeteringPointFactory
import androidx.camera.core.Preview
import androidx.camera.core.SurfaceOrientedMeteringPointFactory
import androidx.camera.core.TorchState
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import com.google.android.material.card.MaterialCardView
import com.google.common.util.concurrent.ListenableFuture
import com.google.gson.Gson
import java.io.File
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import online.lanvavex.app.R
import online.lanvavex.app.app.App
import online.lanvavex.app.databinding.ActivityCameraBinding
import online.lanvavex.app.flows.gallery.ShotsGalleryFragment

/**
 * Основная активность кэмеры
 */
internal class CameraActivity : AppCompatActivity() {
    /**
     * Основная вьью модель для данной активности
     */
    internal var viewModel: CameraActivityViewModel? = null

    /**
     * Главный объект для работы с камерой
     */
    internal lateinit var camera: Camera

    /**
     * View для отображения камеры
     */
    private lateinit var preview: PreviewView

    /**
     * Card that moveFocusFrame centres on each tap and fades out.
     */
    private lateinit var focusFrame: MaterialCardView

    /**
     * Провайдер для захвата изображений, нужен для получения фоток
     */
    private var imageCapture: ImageCapture? = null

    /**
     * Загрувщик камеры, нужен чтобы вешать слушать старта камеры
     */
    private lateinit var cameraProviderFuture: ListenableFuture<ProcessCameraProvider>

    /**
     * Селектор камеры, указывать нужно ли фронтальная или задняя
     */
    private lateinit var cameraSelector: CameraSelector

    /**
     * Поток захвата изображений, нужен чтобы выполнять захват в отдельных потоках, а не мешать UI-потоку
     */
    private lateinit var imgCaptureExecutor: ExecutorService

    /**
     * Был ли включен фонарик до того как был сделан снимок, нужно чтобы восстанавливать состояние фонарика после снятия
     */
    internal var torchIsOnBeforeTakePhoto: Boolean = false


    /**
     * TAG is used for some logs here; EXTRA_CONFIG_JSON is the extras key holding the
     * configuration as JSON.
     */
    companion object {
        /**
         * Тэг для логов
         */
        const val TAG = "CAMERA_ACTIVIY"

        /**
         * Ключ extras для передачи конфигурации для CameraActivity
         */
        const val EXTRA_CONFIG_JSON = "EXTRA_CONFIG_JSON"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val binding =
            DataBindingUtil.setContentView<ActivityCameraBinding>(this, R.layout.activity_camera)

        // читаем конфигурацию из intent
        val cameraConfig = intent.extras?.let {
            // With the key present, the string is parsed with Gson; extras without the key, or no
            // extras at all, give a default CameraConfig.
            when {
                it.containsKey(EXTRA_CONFIG_JSON) -> {
                    // A missing string under the key is replaced with an empty one before parsing.
                    val json: String = it.getString(EXTRA_CONFIG_JSON) ?: ""
                    return@let Gson().fromJson(json, CameraConfig::class.java)
                }

                else -> {
                    return@let CameraConfig()
                }
            }
        } ?: CameraConfig()


        // The same future is reused by every startCamera call, including the one from
        // switchCamera.
        cameraProviderFuture = ProcessCameraProvider.getInstance(this)

        // Only an explicit true selects the front camera; null or false selects the back camera.
        cameraSelector = if (cameraConfig.forward == true)
            CameraSelector.DEFAULT_FRONT_CAMERA
        else
            CameraSelector.DEFAULT_BACK_CAMERA

        // A single thread runs capture callbacks one at a time; it is shut down in onDestroy.
        imgCaptureExecutor = Executors.newSingleThreadExecutor()

        preview = binding.root.findViewById(R.id.preview)
        focusFrame = binding.root.findViewById(R.id.focusFrame)

        // A new view model is built on each onCreate from the config just read, and its callbacks
        // are bound to this activity.
        viewModel = CameraActivityViewModel(cameraConfig).apply {
            // Lets the view model run work on the main thread from any thread it happens to be on.
            runOnUIThreadRequested = { action ->
                runOnUiThread {
                    action()
                }
            }
            // Posts to the main thread because fragment work must happen there and callers may be
            // on the capture executor.
            onAddGalleryShot = { shot ->
                runOnUiThread {
                    addGalleryShot(shot)
                }
            }
            // These callbacks run on whatever thread the view model invokes them from; they do not
            // switch threads themselves.
            onCloseRequested = { hasResult ->
                finishActivity(hasResult)
            }
            onSwitchCameraRequested = {
                switchCamera()
            }
            onTakePhotoRequested = {
                takePhoto()
            }
            onToggleTorchRequested = {
                toggleTorch()
            }
        }

        // Gives the layout's data binding the view model so views can bind to its state.
        binding.viewModel = viewModel

        // The gallery is set up before the camera starts, so the fragment can be found by tag once
        // shots arrive.
        setTitleBarColor()
        setupShotsGallery()
        startCamera()
    }

    override fun onDestroy() {
        // Queued capture tasks may still finish, but no new ones are accepted after this.
        imgCaptureExecutor.shutdown()
        super.onDestroy()
    }

    override fun onPause() {
        // после паузы закрываем камеру
        viewModel?.closeCamera()
        // The view model's closeCamera and resumeCamera run before the corresponding super calls.
        super.onPause()
    }

    override fun onResume() {
        // после возобновления открываем камеру
        viewModel?.resumeCamera()
        super.onResume()
    }

    /**
     * Выходим из камеры
     * @param hasResult вернуть ли успешный результат
     */
    private fun finishActivity(hasResult: Boolean) {
        // Without hasResult no result is set, so the caller receives the default cancelled result.
        if (hasResult)
            setResult(RESULT_OK)

        finish()
    }

    /**
     * Добавляет изображение в галлерею
     * @param shot полученное изображение
     */
    private fun addGalleryShot(shot: Bitmap) {
        // Looks up the fragment by the tag used in setupShotsGallery; if none is found the shot is
        // ignored.
        val galleryFragment =
            supportFragmentManager.findFragmentByTag("ShotsGalleryFragment")
        if (galleryFragment != null) {
            (galleryFragment as ShotsGalleryFragment).addShot(shot)
        }
    }

    private fun setupShotsGallery() {
        // добавляем галлерею в фрагмент
        val frag = ShotsGalleryFragment().apply {
            // Gallery count changes are forwarded so the view model can update its state.
            onShotsCountChanged = { shotsCount ->
                viewModel?.shotsCountChanged(shotsCount)
            }
        }

        // The tag must match the one addGalleryShot looks up, or shots are silently dropped. The
        // gallery stays off the back stack, so back closes the screen.
        supportFragmentManager.beginTransaction()
            .replace(R.id.previewsContainer, frag, "ShotsGalleryFragment")
            .commit()

        // Runs the commit at once instead of on a later main-loop pass, so the fragment is
        // attached and findable by tag right after setup.
        supportFragmentManager.executePendingTransactions()
    }

    /**
     * Восстанавливает изначальное состояние фонарика (включает если он был включен до снимка и выключает если был выключен)
     */
    internal fun restoreTorch() {
        // Posted to the main thread because it is called from the capture callback running on
        // imgCaptureExecutor.
        runOnUiThread {
            // The opposite state is requested first and then the saved one, so the last torch
            // request sent is always the saved state.
            camera.cameraControl.enableTorch(!torchIsOnBeforeTakePhoto)
            camera.cameraControl.enableTorch(torchIsOnBeforeTakePhoto)
        }
    }

    /**
     * Включает или выключает фонарик
     */
    private fun toggleTorch() {
        // On cameras without a flash unit, tapping the torch button does nothing.
        if (camera.cameraInfo.hasFlashUnit()) {
            // Holds the new target state, not the current one: a torch state of OFF or not yet
            // known gives true (turn on), and ON gives false (turn off).
            val isTorchOn =
                camera.cameraInfo.torchState.value == null || camera.cameraInfo.torchState.value != TorchState.ON
            // Remembered so takePhoto can pick the flash mode and restoreTorch can put the torch
            // back after capture.
            torchIsOnBeforeTakePhoto = isTorchOn

            camera.cameraControl.enableTorch(isTorchOn)

            viewModel?.setTorchButtonState(isTorchOn)
            // Flash mode follows the torch, so a shot taken with the torch on also fires the
            // flash.
            imageCapture?.flashMode =
                if (isTorchOn) ImageCapture.FLASH_MODE_ON else ImageCapture.FLASH_MODE_OFF
        }
    }

    /**
     * Запускает камеру и вешает слушать на провайдер
     */
    private fun startCamera() {
        // A new Preview use case is built on every call, attached to the PreviewView's surface.
        val preview = Preview.Builder().build()
        preview.setSurfaceProvider(this.preview.surfaceProvider)

        // The listener runs on the main executor, so camera is assigned and focus is set up on the
        // main thread.
        cameraProviderFuture.addListener({
            val cameraProvider = cameraProviderFuture.get()
            // Each bind gets a fresh ImageCapture with flash off, replacing any earlier one.
            imageCapture = ImageCapture.Builder().build()
            imageCapture?.flashMode = ImageCapture.FLASH_MODE_OFF
            try {
                // Unbinding first releases the previous camera's use cases, so a rebind after
                // switchCamera replaces them instead of adding to them.
                cameraProvider.unbindAll()

                camera = cameraProvider.bindToLifecycle(
                    this, cameraSelector, preview, imageCapture
                )

                // Focus setup uses camera, so it must come after the bind assigns it.
                enableAutoFocus()
                enableManualFocus()

                viewModel?.setupCamera(camera, cameraProvider)
            } catch (ex: Exception) {
                // Without a bound camera nothing on this screen can work, so it closes as cancelled.
                Log.d(CameraActivityViewModel.TAG, "Use case binding failed")
                // Closing without a result tells the caller the camera could not be used.
                finishActivity(false)
            }
        }, ContextCompat.getMainExecutor(this))
    }

    /**
     * Включение автофокуса для камеры
     */
    private fun enableAutoFocus() {
        // Focus needs a measured preview; before layout both sizes are zero and the setup is
        // deferred to the else branch.
        if (preview.measuredWidth > 0 && preview.measuredHeight > 0) {
            Log.d("TAG", "enableAutoFocus")

            // A factory with width and height of 1 takes normalised coordinates, so (.5, .5) is
            // the centre of the frame.
            val factory: MeteringPointFactory = SurfaceOrientedMeteringPointFactory(
                1f,
                1f
            )
            val point: MeteringPoint = factory.createPoint(.5f, .5f)
            try {
                val action = FocusMeteringAction.Builder(
                    point,
                    FocusMeteringAction.FLAG_AF
                ).apply {
                    // Auto-cancel after 2 seconds applies only while the user has not focused
                    // manually; otherwise the builder's default is kept.
                    if (viewModel?.manualFocusEnabled != true) {
                        Log.d("CAMERA_TAG", "enableAutoFocus apply")
                        setAutoCancelDuration(2, TimeUnit.SECONDS)
                    }
                }.build()

                camera.cameraControl.startFocusAndMetering(action)
            } catch (e: CameraInfoUnavailableException) {
                Log.d("ERROR", "cannot access camera", e)
            }
        } else {
            // если View пока не обмерило, то ждем пока обмерит чтоб сработал код выше
            preview.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    if (preview.measuredWidth > 0 && preview.measuredHeight > 0) {
                        // Removed first so the setup runs only once even though layout passes keep
                        // firing.
                        preview.viewTreeObserver.removeOnGlobalLayoutListener(this)

                        Log.d("TAG", "enableAutoFocus")

                        val factory: MeteringPointFactory = SurfaceOrientedMeteringPointFactory(
                            1f,
                            1f
                        )
                        val point: MeteringPoint = factory.createPoint(.5f, .5f)
                        try {
                            val action = FocusMeteringAction.Builder(
                                point,
                                FocusMeteringAction.FLAG_AF
                            ).apply {
                                if (viewModel?.manualFocusEnabled != true) {
                                    Log.d("CAMERA_TAG", "enableAutoFocus apply")

                                    setAutoCancelDuration(2, TimeUnit.SECONDS)
                                }
                            }.build()

                            camera.cameraControl.startFocusAndMetering(action)
                        } catch (e: CameraInfoUnavailableException) {
                            Log.d("ERROR", "cannot access camera", e)
                        }
                    }
                }
            })
        }
    }

    /**
     * Включение ручной фокусировки для камеры и обработка созданных событий
     */
    private fun enableManualFocus() {
        // Tap handling needs a measured preview, otherwise setup waits for layout as below.
        if (preview.measuredWidth > 0 && preview.measuredHeight > 0) {
            // вешаем слушатель на экран для обработки кликов для ручной фокусировки
            preview.setOnTouchListener { view, event ->
                if (event != null && event.action == MotionEvent.ACTION_UP) {
                    // Only finger lifts count as taps; down and move events are ignored.
                    moveFocusFrame(event.x, event.y)
                    // Once set, later enableAutoFocus calls no longer apply the 2-second
                    // auto-cancel.
                    viewModel?.manualFocusEnabled = true
                    // Any running focus action is cancelled before the tapped point is focused.
                    camera.cameraControl.cancelFocusAndMetering()

                    // The preview's own factory maps view pixels to the camera sensor, taking the
                    // preview's rotation and scaling into account.
                    val factory = preview.meteringPointFactory
                    // event.x and event.y are in preview pixels, which
                    // preview.meteringPointFactory expects.
                    val point: MeteringPoint =
                        factory.createPoint(event.x, event.y)

                    try {
                        camera.cameraControl.startFocusAndMetering(
                            FocusMeteringAction.Builder(
                                point,
                                FocusMeteringAction.FLAG_AF
                            ).apply {
                                // Without auto-cancel, focus stays on the tapped point until
                                // another action replaces it.
                                disableAutoCancel()
                            }.build()
                        )
                    } catch (e: CameraInfoUnavailableException) {
                        Log.d("ERROR", "cannot access camera", e)
                    }
                }
                // Returning true consumes every touch event on the preview, so no other touch
                // handling on it receives them.
                true
            }
        } else {
            // если View пока не обмерило, то ждем пока обмерит чтоб сработал код выше
            preview.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // Same tap-to-focus handler as above, installed once after the first layout
                    // with a non-zero size.
                    if (preview.measuredWidth > 0 && preview.measuredHeight > 0) {
                        preview.viewTreeObserver.removeOnGlobalLayoutListener(this)

                        // вешаем слушатель на экран для обработки кликов для ручной фокусировки
                        preview.setOnTouchListener { view, event ->
                            if (event != null && event.action == MotionEvent.ACTION_UP) {
                                moveFocusFrame(event.x, event.y)
                                viewModel?.manualFocusEnabled = true
                                camera.cameraControl.cancelFocusAndMetering()

                                val factory = preview.meteringPointFactory
                                val point: MeteringPoint =
                                    factory.createPoint(event.x, event.y)

                                try {
                                    camera.cameraControl.startFocusAndMetering(
                                        FocusMeteringAction.Builder(
                                            point,
                                            FocusMeteringAction.FLAG_AF
                                        ).apply {
                                            disableAutoCancel()
                                        }.build()
                                    )
                                } catch (e: CameraInfoUnavailableException) {
                                    Log.d("ERROR", "cannot access camera", e)
                                }
                            }
                            true
                        }
                    }
                }
            })
        }
    }

    /**
     * Устваливает цвет статус бара для активности
     */
    private fun setTitleBarColor() {
        // On Android Q and later the system is asked to keep status bar contrast; on earlier
        // releases from Lollipop only the colours are set, and below Lollipop nothing changes.
        when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q -> {
                window.isStatusBarContrastEnforced = true
                window.statusBarColor = Color.BLACK

                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                        this.window.navigationBarColor = Color.BLACK
                } catch (e: Exception) {
                    Log.d(TAG, "failed to assign status bar color")
                }
            }

            // Covers Lollipop up to but not including Q.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP -> {
                window.statusBarColor = Color.BLACK

                try {
                    this.window.navigationBarColor = Color.BLACK
                } catch (e: Exception) {
                    Log.d(TAG, "failed to assign status bar color")
                }
            }
        }
    }

    /**
     * Перемещает рамку фокуса на переданную позицию
     * @param x координата по оси X
     * @param y координата по оси Y
     */
    internal fun moveFocusFrame(x: Float, y: Float) {
        // Centres the frame on the tap: a 100x100 frame tapped at (300, 500) moves to (250, 450);
        // the halves use integer division, so a width of 101 gives 50.
        val viewHeight = focusFrame.height
        val viewWidth = focusFrame.width
        focusFrame.x = x - (viewWidth / 2)
        focusFrame.y = y - (viewHeight / 2)

        // Alpha is reset to fully visible before the fade-out animation starts again.
        focusFrame.alpha = 1f

        val animation = AnimationUtils.loadAnimation(this, R.anim.fade_out)
        focusFrame.startAnimation(animation)
    }

    /**
     * Переключаем камеру между фронтальной и задней
     */
    private fun switchCamera() {
        // The comparison works because cameraSelector always holds one of the two default selector
        // objects.
        cameraSelector = if (cameraSelector == CameraSelector.DEFAULT_BACK_CAMERA)
            CameraSelector.DEFAULT_FRONT_CAMERA
        else
            CameraSelector.DEFAULT_BACK_CAMERA

        // Rebinds with the new selector; startCamera unbinds the previous camera first.
        startCamera()

        // The stored torch state and the torch button are reset to off after the camera switch.
        torchIsOnBeforeTakePhoto = false

        viewModel?.setTorchButtonState(torchIsOnBeforeTakePhoto)
    }

    /**
     * Делает фото
     */
    private fun takePhoto() {
        // Returns without a shot if the camera has not been bound yet.
        val imageCapture = imageCapture ?: return

        // Uses the remembered torch state, so flash fires only if the user turned the torch on.
        imageCapture.flashMode =
            if (torchIsOnBeforeTakePhoto) ImageCapture.FLASH_MODE_ON else ImageCapture.FLASH_MODE_OFF

        // создаем файл под изображение
        val file = File(externalMediaDirs[0], "JPEG_${System.currentTimeMillis()}")

        val outputOptions = ImageCapture.OutputFileOptions.Builder(file).build()

        // Callbacks run on imgCaptureExecutor rather than the UI thread, so UI work in them goes
        // through runOnUiThread or the view model.
        imageCapture.takePicture(outputOptions, imgCaptureExecutor, object : ImageCapture.OnImageSavedCallback {
            // The torch is set back to its remembered state, and the in-progress flag is cleared
            // on the main thread so another shot can be taken.
            override fun onError(exception: ImageCaptureException) {
                camera.cameraControl.enableTorch(torchIsOnBeforeTakePhoto)
                runOnUiThread {
                    Toast.makeText(App.context, "Error taking photo", Toast.LENGTH_LONG).show()
                    viewModel?.shotInProgress?.set(false)
                }
                Log.d(CameraActivityViewModel.TAG, "Error taking photo:$exception")
            }

            // Runs on imgCaptureExecutor, so decoding the file into a bitmap stays off the main
            // thread.
            override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
                Log.i(CameraActivityViewModel.TAG, "The image has been saved in " + Uri.fromFile(file))

                val bmp = MediaStore.Images.Media.getBitmap(contentResolver, Uri.fromFile(file))

                // Passes both the bitmap and its file on, so the view model has the pixels and the
                // saved path.
                viewModel?.presentImage(bmp, file)

                // Puts the torch back to its state before the shot.
                restoreTorch()
            }
        })
    }
}

/**
 * Encodes the bytes as Base64; NO_WRAP keeps the result on a single line with no line breaks.
 */
fun ByteArray.toBase64(): String {
    return Base64.encodeToString(this, Base64.NO_WRAP)
}

/**
 * Runs block at once if the view already has a non-zero size, otherwise once after the first
 * layout pass that gives it one, then removes the listener.
 */
fun View.afterMeasured(block: () -> Unit) {
    if (measuredWidth > 0 && measuredHeight > 0) {
        block()
    } else {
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
