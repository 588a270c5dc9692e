/*
 * Shows a CameraX preview and takes photos inside a fragment. It is set up by a JSON string that
 * is parsed into CameraConfig and drives a view model, and the view model calls back into the
 * fragment through lambdas. onCreateView wires those lambdas and posts setup to the main looper,
 * which colours the system bars, installs a shots gallery fragment and binds preview and capture
 * once the camera provider future completes. Each photo is written on a single-thread executor,
 * decoded to a bitmap and handed to the view model. The lateinit camera is only assigned after
 * binding, so the torch, focus and photo handlers assume binding has already run.
 */
package online.lanvavex.app.flows.camera

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.AnimationUtils
import android.widget.Toast
import androidx.camera.core.Camera
import androidx.camera.core.CameraInfoUnavailableException
import androidx.camera.core.CameraSelector
import androidx.camera.core.FocusMeteringAction
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.MeteringPointFactory
import androidx.camera.core.Preview
import androidx.camera.core.SurfaceOrientedMeteringPointFactory
import androidx.camera.core.TorchState
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import com.google.android.material.card.MaterialCardView
import com.google.common.util.concurrent.ListenableFuture
import com.google.gson.Gson
import java.io.File
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import online.lanvavex.app.R
import online.lanvavex.app.app.App
import online.lanvavex.app.databinding.FragmentCameraBinding
import online.lanvavex.app.flows.gallery.ShotsGalleryFragment

class CameraFragment: Fragment() {
    companion object {
        const val TAG = "CameraFragment"
        const val ARG_CONFIG_JSON_STRING = "arg_config_json_string"

        /**
         * The callback is kept in a plain field on the instance, and only the JSON string goes
         * into the arguments bundle.
         */
        fun newInstance(configJsonStr: String, onResult: (imagesCaptured: Boolean) -> Unit): CameraFragment {
            val fragment = CameraFragment()
            fragment.onResult = onResult

            val args = Bundle()
            args.putString(ARG_CONFIG_JSON_STRING, configJsonStr)          
            fragment.arguments = args
            
            return fragment
        }
    }

    /**
     * Stays null when the arguments lack the config key, and every use below is null-safe, so the
     * screen then has no working buttons.
     */
    private var viewModel: CameraFragmentViewModel? = null
    private lateinit var camera: Camera
    private lateinit var preview: PreviewView
    private var imageCapture: ImageCapture? = null
    private lateinit var imgCaptureExecutor: ExecutorService
    private lateinit var cameraProviderFuture: ListenableFuture<ProcessCameraProvider>
    private lateinit var cameraSelector: CameraSelector
    private lateinit var focusFrame: MaterialCardView
    private var onResult: ((imagesCaptured: Boolean) -> Unit)? = null

    /**
     * Holds the torch state the user chose. takePhoto turns it into the flash mode, and
     * restoreTorch re-applies it after a shot.
     */
    var torchIsOnBeforeTakePhoto = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val args = arguments
        if (args != null && args.containsKey(ARG_CONFIG_JSON_STRING)) {
            val json = args.getString(ARG_CONFIG_JSON_STRING) ?: ""
            // Gson fills CameraConfig by matching JSON keys to its field names.
            val config = Gson().fromJson(json, CameraConfig::class.java)
            viewModel = CameraFragmentViewModel(config)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val binding: FragmentCameraBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_camera, container, false)
        
        // This returns a future that startCamera and onDestroyView later read with get().
        cameraProviderFuture = ProcessCameraProvider.getInstance(requireActivity())
        
        
        // Only forward == true picks the front camera, so a false value or a missing view model
        // falls back to the back camera.
        val forward = (viewModel?.config?.forward == true)
        cameraSelector = if(forward) CameraSelector.DEFAULT_FRONT_CAMERA else CameraSelector.DEFAULT_BACK_CAMERA        
        // One thread runs capture callbacks one after another off the main thread, which is why
        // the UI work below is posted back.
        imgCaptureExecutor = Executors.newSingleThreadExecutor()


        preview = binding.root.findViewById<PreviewView>(R.id.preview)
        focusFrame = binding.root.findViewById<MaterialCardView>(R.id.focusFrame)

        // Saved images arrive on the capture executor, so these two lambdas hop to the activity's
        // UI thread. The close, switch, photo and torch lambdas run on whatever thread the view
        // model calls them from.
        viewModel?.runOnUIThreadRequested = { action -> activity?.runOnUiThread { action() } }
        viewModel?.onAddGalleryShot = { bitmap -> activity?.runOnUiThread{ addGalleryShot(bitmap) } }
        viewModel?.onCloseRequested = { captured -> finishFragment(captured) }
        viewModel?.onSwitchCameraRequested = { switchCamera() }
        viewModel?.onTakePhotoRequested = { activity?.let { takePhoto(it) } }
        viewModel?.onToggleTorchRequested = { toggleTorch() }

        binding.viewModel = viewModel

        // defer setup until after the view has been created
        Handler(Looper.getMainLooper()).post {
            setupInternalFragments()
        }

        return binding.root
    }

    override fun onDestroyView() {
        // The capture stays bound to the activity after this screen closes. Unbinding it ends a
        // shot still in flight, whose error goes to the executor then, so only after that is the
        // executor shut down.
        imageCapture?.let { cameraProviderFuture.get().unbind(it) }
        imgCaptureExecutor.shutdown()
        super.onDestroyView()
    }

    /**
     * The gallery is added before the camera starts, so it can be found by tag before any shot
     * arrives.
     */
    fun setupInternalFragments() {
        setTitleBarColor()
        setupShotsGallery()
        startCamera()
    }

    /**
     * The remove is only scheduled here. When the transaction runs, it leads to onDestroyView,
     * which unbinds capture and stops the executor; the result callback fires right away.
     */
    private fun finishFragment(captured: Boolean) {
        activity?.supportFragmentManager?.beginTransaction()?.remove(this)?.commit()
        onResult?.invoke(captured)
    }

    private fun addGalleryShot(shot: Bitmap) {
        // Uses the same tag that setupShotsGallery registers. If no fragment has that tag, the
        // shot is dropped without notice.
        activity?.supportFragmentManager?.findFragmentByTag("ShotsGalleryFragment")?.let {
            (it as ShotsGalleryFragment).addShot(shot)
        }
    }
    
    private fun setupShotsGallery() {
        val shotsGalleryFragment = ShotsGalleryFragment()
        // The gallery reports its count back, so the view model can update its state whenever
        // shots are added or removed.
        shotsGalleryFragment.onShotsCountChanged = {
            viewModel?.shotsCountChanged(shotsCount = it)
        }
        activity?.supportFragmentManager?.let { fm ->
            fm.beginTransaction()
                .replace(R.id.previewsContainer, shotsGalleryFragment, "ShotsGalleryFragment")
                .commit()
            // Running the transaction at once makes "ShotsGalleryFragment" findable by tag right
            // away, so addGalleryShot can reach it as soon as the first photo arrives. The
            // gallery stays off the back stack, so back cannot leave the camera without it.
            fm.executePendingTransactions()
        }
    }

    

    /**
     * Sets the torch to the opposite state and then back. The final call always makes a real
     * change: with the flag true, the torch goes off and then on. This is posted to the UI thread
     * because onImageSaved runs on the capture executor.
     */
    private fun restoreTorch() {
        activity?.runOnUiThread {
            camera.cameraControl.enableTorch(!torchIsOnBeforeTakePhoto)
            camera.cameraControl.enableTorch(torchIsOnBeforeTakePhoto)
        }
    }

    private fun toggleTorch() {
        if(camera.cameraInfo.hasFlashUnit()) {
            val torchState = camera.cameraInfo.torchState.value
            // torchState is a LiveData of int. A null or any value other than TorchState.ON
            // counts as off, so each call flips the torch: off or unknown becomes on, on becomes
            // off.
            torchIsOnBeforeTakePhoto = torchState == null || torchState != TorchState.ON
            camera.cameraControl.enableTorch(torchIsOnBeforeTakePhoto)
            viewModel?.setTorchButtonState(torchIsOnBeforeTakePhoto)
            // Flash follows the torch, so a photo taken while the torch is on also fires the
            // flash.
            imageCapture?.flashMode = if(!torchIsOnBeforeTakePhoto) ImageCapture.FLASH_MODE_OFF else ImageCapture.FLASH_MODE_ON
        }
    }
    

    private fun startCamera() {
        // This local Preview use case shadows the PreviewView field, hence the explicit
        // this.preview.
        val preview = Preview.Builder().build()
        preview.setSurfaceProvider(this.preview.surfaceProvider)

        activity?.let { activity ->
            cameraProviderFuture.addListener({
                val cameraProvider: ProcessCameraProvider = cameraProviderFuture.get()

                // Each call builds a new ImageCapture with flash off, so a camera switch also
                // starts with flash off.
                imageCapture = ImageCapture.Builder().build()
                imageCapture!!.flashMode = ImageCapture.FLASH_MODE_OFF

                try {
                    // unbindAll releases the previous selector's use cases before the new one
                    // binds. The binding follows the activity's lifecycle, not this fragment's
                    // view.
                    cameraProvider.unbindAll()
                    camera = cameraProvider.bindToLifecycle(activity, cameraSelector, preview, imageCapture)
                    
                    // Both focus setups use camera, so they have to follow the assignment above.
                    enableAutoFocus()
                    enableManualFocus()

                    viewModel?.setupCamera(camera, cameraProvider)

                } catch (e: Exception) {
                    // Without a bound camera nothing here can work, so the camera closes with no
                    // photos captured.
                    Log.d(CameraActivityViewModel.TAG, "Use case binding failed")
                    finishFragment(false)
                }
            }, ContextCompat.getMainExecutor(activity))
        }
    }
    private fun enableAutoFocus() {

        // On a 1×1 normalized surface, the point (0.5, 0.5) is the centre of the frame.
        val enableAutoFocusAction: () -> Unit = { 
            Log.d("CameraFragment", "enableAutoFocus")
            val autoFocusPoint = SurfaceOrientedMeteringPointFactory(1.0f, 1.0f)
                .createPoint(.5f, .5f)
            try {
                val autoFocusAction = FocusMeteringAction.Builder(
                    autoFocusPoint,
                    FocusMeteringAction.FLAG_AF
                )
                // Until the user taps, centre focus auto-cancels after 2 seconds. After a tap, a
                // later rebind from switchCamera keeps centre focus with no timeout.
                if(viewModel?.manualFocusEnabled != true) {
                    Log.d("CAMERA_TAG", "enableAutoFocus apply")
                    autoFocusAction.setAutoCancelDuration(2, TimeUnit.SECONDS)
                }
                camera.cameraControl.startFocusAndMetering(autoFocusAction.build())
            } catch (e: CameraInfoUnavailableException) {
                Log.d("ERROR", "cannot access camera", e)
            }
        }

        // The preview must have a size. Otherwise the action waits for the first layout pass that
        // gives it one, and the listener removes itself so the action runs once.
        if ((preview.measuredWidth > 0 && preview.measuredHeight > 0)) {
            enableAutoFocusAction.invoke()
        } else {  
            // defer enable auto focus if view is not laid out
            preview.viewTreeObserver.addOnGlobalLayoutListener(object: ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    if ((preview.measuredWidth > 0 && preview.measuredHeight > 0)) {
                        preview.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        enableAutoFocusAction.invoke()
                    }
                }
            })
        }
    }
    private fun enableManualFocus() {
        val enableManualFocusAction: () -> Unit = {
            preview.setOnTouchListener { _, event ->
                if (event?.action == MotionEvent.ACTION_UP) {
                    moveFocusFrame(event.x, event.y)
                    // Setting this flag changes how enableAutoFocus builds its action on any later
                    // camera switch.
                    viewModel?.manualFocusEnabled = true
                    // Cancelling clears any earlier centre or tap focus before the new point is
                    // metered.
                    camera.cameraControl.cancelFocusAndMetering()
                    // The preview's own factory maps the touch coordinates to the camera sensor,
                    // taking the preview's rotation and scaling into account.
                    val factory: MeteringPointFactory = preview.meteringPointFactory
                    val autoFocusPoint = factory.createPoint(
                        event.x,
                        event.y
                    )
                    try {
                        camera.cameraControl.startFocusAndMetering(
                            FocusMeteringAction.Builder(
                                autoFocusPoint,
                                FocusMeteringAction.FLAG_AF
                            ).apply {
                                // Focus stays locked on the tapped point until the next tap
                                // cancels it.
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
        // Uses the same deferral as enableAutoFocus: the touch listener is installed once the
        // preview has a measured size.
        if (preview.measuredWidth > 0 && preview.measuredHeight > 0) {
            enableManualFocusAction.invoke()
        } else {
            preview.viewTreeObserver.addOnGlobalLayoutListener(object: ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    if ((preview.measuredWidth > 0 && preview.measuredHeight > 0)) {
                        preview.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        enableManualFocusAction.invoke()
                    }
                }
            })
        }
        
    }

    

    /**
     * Paints the status and navigation bars black; from Android Q on, it also asks the system to
     * enforce status bar contrast.
     */
    private fun setTitleBarColor() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                activity?.window?.isStatusBarContrastEnforced = true
            }
            activity?.window?.statusBarColor = Color.BLACK
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    activity?.window?.navigationBarColor = Color.BLACK
                }
            } catch (e: Exception) {
                Log.d("CameraFragment", "failed to assign status bar color")
            }
        }
    }

    /**
     * Centres the frame on the tap. For example, a 100 px wide frame tapped at x = 300 moves to x
     * = 250. Width and height are ints, so the halves round down.
     */
    internal fun moveFocusFrame(x: Float, y: Float) {
        val height = focusFrame.height
        val width = focusFrame.width
        focusFrame.x = x - (width / 2)
        focusFrame.y = y - (height / 2)
        // Alpha is reset to full so the fade_out animation starts from visible every time.
        focusFrame.alpha = 1f

        activity?.let {
            val animation = AnimationUtils.loadAnimation(it, R.anim.fade_out)
            focusFrame.startAnimation(animation)
        }
    }

    private fun switchCamera() {
        // Anything other than the default back camera switches to back, so only the back camera
        // switches to front.
        cameraSelector = 
            if (cameraSelector == CameraSelector.DEFAULT_BACK_CAMERA) 
                CameraSelector.DEFAULT_FRONT_CAMERA 
            else 
                CameraSelector.DEFAULT_BACK_CAMERA
        
        // startCamera rebinds with the new selector and a fresh capture with flash off, so the
        // torch flag and button are cleared to match.
        startCamera()
        torchIsOnBeforeTakePhoto = false
        viewModel?.setTorchButtonState(false)
    }

    private fun takePhoto(activity: Activity) {
        imageCapture?.let { imageCapture ->
            imageCapture.flashMode = if (torchIsOnBeforeTakePhoto) ImageCapture.FLASH_MODE_ON else ImageCapture.FLASH_MODE_OFF

            // The name is a millisecond timestamp with no extension, so two shots in the same
            // millisecond share one file.
            val fileName = "JPEG_${System.currentTimeMillis()}"
            // The file goes into the activity's first external media directory.
            val file = File(activity.externalMediaDirs[0], fileName)
            val outputFileOptions = ImageCapture.OutputFileOptions
                .Builder(file)
                .build()
            imageCapture.takePicture(outputFileOptions, imgCaptureExecutor,
                object : ImageCapture.OnImageSavedCallback {
                    // Runs on imgCaptureExecutor, so the bitmap is decoded off the main thread
                    // before the view model gets both the bitmap and the file.
                    override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
                        val savedUri = Uri.fromFile(file)
                        Log.i(CameraActivityViewModel.TAG, "The image has been saved in ${savedUri}")

                        val bitmap = MediaStore.Images.Media.getBitmap(activity.contentResolver, savedUri)

                        viewModel?.presentImage(bitmap, file)

                        restoreTorch()
                    }

                    // Re-applies the torch flag and clears shotInProgress on the UI thread, so a
                    // failed shot does not leave the button blocked.
                    override fun onError(exception: ImageCaptureException) {
                        camera.cameraControl.enableTorch(torchIsOnBeforeTakePhoto)
                        activity.runOnUiThread {
                            Toast.makeText(App.context, "Error taking photo", Toast.LENGTH_LONG).show()
                            viewModel?.shotInProgress?.set(false)
                        }
                        Log.d(CameraActivityViewModel.TAG, "Error taking photo:$exception")
                    }
                }
            )
        }
    }
}
