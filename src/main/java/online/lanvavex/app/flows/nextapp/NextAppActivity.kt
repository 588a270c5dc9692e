/*
 * Hosts a web app in a WebView and gives it native features. The page calls the bridge registered
 * as window.Android to ask for the camera, BLE status, a BLE connection or a BLE command, and the
 * activity answers by running window functions through callPage. The camera, connect and command
 * handlers are posted with runOnUiThread. Each result is turned into JSON and evaluated in the
 * page on the UI thread. App.di.mainActivityLaunched is true from onCreate until onDestroy.
 * Permission results are matched by request code, either to the pending camera config or to the
 * wireless service.
 */
package online.lanvavex.app.flows.nextapp

import android.Manifest
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import com.google.gson.Gson
import online.lanvavex.app.R
import online.lanvavex.app.app.App
import online.lanvavex.app.flows.camera.TakePhotoItem
import online.lanvavex.app.service.data.DataListener

/**
 * The web app screen: loads the "url" extra, or else the configured nextAppUrl, in a WebView whose
 * page reaches the app through NextAppJavaScriptInterface (window.Android); results go back by
 * calling page functions.
 */
class NextAppActivity : AppCompatActivity() {

    companion object {
        val cameraPermissionsList = arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        /**
         * These request codes let onRequestPermissionsResult tell the camera request (124) from
         * the BLE request (126).
         */
        const val CAMERA_PERMISSIONS_REQUEST_CODE = 124
        const val BLE_PERMISSIONS_REQUEST_CODE = 126
    }

    /** The camera config waiting for the camera permissions. */
    var cameraPendingConfig: String? = null

    private lateinit var webView: WebView
    private lateinit var spinner: ProgressBar
    /**
     * This is created on its first use, which is the handler assignment in onCreate, so App.di
     * must be set up by then.
     */
    private val wirelessService by lazy { App.di.wirelessService(this) }

    /** Hands each photo taken on the camera screen to the page. */
    val cameraShotsDataListener = object : DataListener<TakePhotoItem> {
        override fun onNewData(data: TakePhotoItem) {
            // callPage posts itself to the UI thread, so this may be called from any thread.
            callPage("onPhotoTaken", data)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_next_app)
        // This flag tells other code that the web screen is running, and onDestroy clears it. The
        // deep-link test relies on it to pick between the splash and this screen.
        App.di.mainActivityLaunched = true
        webView = findViewById(R.id.webView)
        spinner = findViewById(R.id.spinner)

        // The wireless service asks this activity to show the system permission dialog. The answer
        // comes back in onRequestPermissionsResult under BLE_PERMISSIONS_REQUEST_CODE.
        wirelessService.onRequestPermissionsRequested = { permissions, activity ->
            ActivityCompat.requestPermissions(activity, permissions, BLE_PERMISSIONS_REQUEST_CODE)
        }
        val bridge = NextAppJavaScriptInterface(this).apply {
            onCameraRequested = { config -> runOnUiThread { launchCamera(config) } }
            // Unlike the other handlers, this one is not posted to the UI thread. It reads the
            // flag on the caller's thread.
            onBleStatusRequested = { wirelessService.hasPermission }
            // The third argument from the page is ignored.
            onConnectBleRequested = { deviceType, deviceId, _, commandToken ->
                runOnUiThread { connectBle(deviceType, deviceId, commandToken) }
            }
            onSendBleCommandRequested = { deviceId, checksum, command, commandType ->
                runOnUiThread { this@NextAppActivity.sendBleCommand(deviceId, checksum, command, commandType) }
            }
        }
        // JavaScript must be on for the page to reach the bridge. A plain WebViewClient makes
        // links load inside this WebView.
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = WebViewClient()
        // "Android" is the name the page sees as window.Android. For the URL, the "url" extra wins
        // over the config value, and if both are null nothing is loaded.
        webView.addJavascriptInterface(bridge, "Android")
        (intent.getStringExtra("url") ?: App.di.config.nextAppUrl)?.let { webView.loadUrl(it) }

        // This runs after the page has started loading.
        requestGeolocationAndNotificationsPermissions(this)
    }

    override fun onDestroy() {
        // Clearing the flag here means deep links no longer treat this screen as running.
        App.di.mainActivityLaunched = false
        super.onDestroy()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // If isPermissionsGranted rejects the result, nothing more happens: the pending camera
        // config stays and the wireless service is not told.
        if (!isPermissionsGranted(requestCode, permissions, grantResults)) return
        when (requestCode) {
            // The camera opens only when the permissions array equals cameraPermissionsList in the
            // same order, and only if a config was stored while waiting.
            CAMERA_PERMISSIONS_REQUEST_CODE ->
                if (permissions.contentEquals(cameraPermissionsList)) cameraPendingConfig?.let { launchCameraActivity(it) }
            // This answers the permission prompt that the onRequestPermissionsRequested handler
            // opened.
            BLE_PERMISSIONS_REQUEST_CODE -> wirelessService.permissionGranted()
        }
    }

    fun startSpinner() {
        spinner.visibility = View.VISIBLE
    }

    /** Called when the camera screen closes; captured tells whether photos were accepted. */
    fun finalizeCamera(captured: Boolean) {
        // Photos stop being forwarded to the page before the close is reported, and the spinner
        // shown by startSpinner is hidden.
        App.di.removeCameraPhotosListener(cameraShotsDataListener)
        spinner.visibility = View.GONE
        callPage("onCameraClosed", captured)
    }

    private fun connectBle(deviceType: String, deviceId: String, commandToken: String?) {
        // Permission comes first. On a permission error, the page gets the error description and a
        // null key. Otherwise the connect result carries either a connect error description or the
        // device's public key.
        wirelessService.requestPermissions(commandToken) { error ->
            if (error != null) callPage("onBleConnectResult", error.description, null)
            else wirelessService.connectToDevice(deviceType, deviceId) { connectError, publicKey ->
                callPage("onBleConnectResult", connectError?.description, publicKey)
            }
        }
    }

    private fun sendBleCommand(deviceId: String, checksum: String, command: String, commandType: String) {
        // The page receives (error description or null, command id) in window.onBleCommandResult.
        wirelessService.sendCommand(deviceId, checksum, command, commandType) { error, commandId ->
            callPage("onBleCommandResult", error?.description, commandId)
        }
    }

    /** Calls window.<function>(args) in the page, each argument as JSON. */
    private fun callPage(function: String, vararg args: Any?) {
        // Gson writes each argument, so strings become quoted JSON and null becomes null. For
        // example, callPage("onCameraClosed", true) runs window.onCameraClosed &&
        // window.onCameraClosed(true). If the page lacks the function, nothing happens.
        val script = "window.$function && window.$function(${args.joinToString(",") { Gson().toJson(it) }})"
        // evaluateJavascript must run on the UI thread, which is what lets service callbacks call
        // callPage from other threads.
        runOnUiThread { webView.evaluateJavascript(script, null) }
    }
}
