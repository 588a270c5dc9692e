package online.lanvavex.app.service.wireless.ble

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothManager
import android.bluetooth.le.BluetoothLeScanner
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Handler

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import online.lanvavex.app.app.App
import online.lanvavex.app.service.wireless.WirelessError
import online.lanvavex.app.service.wireless.WirelessService
import online.lanvavex.app.utils.Utils
import online.lanvavex.app.utils.errorlog

/**
 * BLE service
 */
class BleService(private val activity: Activity) : WirelessService {

    companion object {
        /**
         * Checks if bluetooth permission has been granted which is essential for bluetooth operations
         * @return a boolean indicating whether permission has been granted
         */
        val hasBluetoothPermission: Boolean
            get() {
                return ActivityCompat.checkSelfPermission(
                    App.context,
                    Manifest.permission.BLUETOOTH
                ) == PackageManager.PERMISSION_GRANTED
            }
    }

    /** The timeout timer value */
    private val bleTimeoutTimerDelay: Long = 1000 * 10

    /** A time for specifying timeouts during key steps executed by ble */
    private var bleTimeoutTimer: Handler? = null

    /** The value last assigned to the hasPermission property */
    private var _hasPermission = false

    /** The lambda to be invoked once the required permissions have been granted */
    private var _onPermissionGranted: ((error: WirelessError?) -> Unit)? = null

    /** The lambda used to prompt the user to grant permissions */
    override var onRequestPermissionsRequested: ((permissions: Array<out String>, activity: Activity) -> Unit)? =
        null

    /** The current device type being looked for */
    private var lookingForDeviceType = ""

    /** The current device id being looked for */
    private var lookingForDeviceId = ""

    /** The current ble command being executed */
    private var currentCommandToSend = ""

    /** The current command token for executing commands */
    private var currentCommandTokenToSend = ""

    /** The lambda to be invoked when a connection attempt has been finalized */
    private var _onConnectResult: ((error: WirelessError?, publicKey: String?) -> Unit)? = null

    /** The lambda to be invoked when a command send attempt has been finalized */
    private var _onSendCommandResult: ((error: WirelessError?, commandId: String?) -> Unit)? = null

    /** The current device being connected to */
    private var connectingDeviceType = ""

    /** The current device id being connected to */
    private var connectingDeviceId = ""

    /** Indicates whether onScanResult has been invoked once already */
    private var scanResultReceived = false

    /** The current device being interacted with */
    private var currentDevice: BluetoothDevice? = null

    /** The bluetooth scanner used to scan for devices; null while bluetooth is off */
    private val bleScanner: BluetoothLeScanner?
        get() = bluetoothAdapter.bluetoothLeScanner

    /** The settings for performing a ble scan for devices */
    private val scanSettings: ScanSettings =
        ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build()

    /** The current state of connection for bluetooth */
    private var connectionState = BleConnectionState.Disconnected
        set(value) {
            // Any state other than Disconnected restarts the 10 second timeout only when the state
            // actually changes, so each step gets its own full window; re-setting the same state
            // leaves the running timeout alone. Setting Disconnected stops the timer.
            val isUpdated = field != value
            field = value
            if (field != BleConnectionState.Disconnected && isUpdated) {
                launchBleTimer()
            } else if (field == BleConnectionState.Disconnected) {
                stopBleTimer()
            }
        }

    /** The list of characteristics of the currently connected bluetooth device */
    private var currentDeviceCharacteristics: List<BluetoothGattCharacteristic> = listOf()

    /** The ble manager used to facilitate the connection between the phone and bluetooth device */
    private val connectionManager: BleConnectionManager by lazy {
        BleConnectionManager()
    }

    /** The event listener for bluetooth connection */
    private val connectionEventListener: BleConnectionEventListener by lazy {
        BleConnectionEventListener().apply {
            // Setup completion stops the scan and starts authorization; the state change starts a
            // fresh timeout.
            onConnectionSetupComplete = {
                connectionState = BleConnectionState.Connected
                stopBleScan()
                authorizeCurrentDevice()
            }
            // A remote disconnect only detaches the listener; state, timer and callbacks are left
            // as they were.
            onDisconnect = {
                unregisterConnectionEventListener()
                stopBleScan()
            }
            onCharacteristicChanged = { _, bluetoothGattCharacteristic ->
                val value = bluetoothGattCharacteristic.value
                val stringResponse = Utils.bytesToAsciiString(value)
                handleCharacteristicChanged(stringResponse)
            }
        }
    }

    /** The event callback for when bluetooth is scanning */
    private val scanCallback = object : ScanCallback() {
        override fun onScanResult(callbackType: Int, result: ScanResult) {
            // The flag is only ever set, never read or reset here.
            if (scanResultReceived == false) {
                scanResultReceived = true
            }

            when (connectionState) {
                BleConnectionState.Scanning -> {
                    // Devices are matched by advertised name against the requested id; the type is
                    // stored but not compared. A device without a name never matches.
                    if (lookingForDeviceId == result.device.name) {
                        currentDevice = result.device
                        // The scan is stopped before the state change so later results in the same
                        // scan are not matched again.
                        stopBleScan()
                        connectionState = BleConnectionState.DeviceDetected
                        connectToDiscoveredDevice(result.device)
                    }
                }
                else -> {

                }
            }
        }

        override fun onScanFailed(errorCode: Int) {
            errorlog("BLEDEBUG [svc] onScanFailed: code $errorCode")
        }
    }

    /** The list of permissions required for BLE operation based on API version */
    private val requiredBluetoothPermissionsList =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // From Android 12 (API 31) scanning and connecting need BLUETOOTH_SCAN and
            // BLUETOOTH_CONNECT at runtime; fine location is requested on every version.
            arrayOf(
                Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_CONNECT
            )
        } else {
            arrayOf(Manifest.permission.BLUETOOTH, Manifest.permission.ACCESS_FINE_LOCATION)
        }

    /** The  bluetoothAdapter to be used when interacting with bluetooth devices */
    private val bluetoothAdapter: BluetoothAdapter by lazy {
        val bluetoothManager: BluetoothManager =
            activity.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        bluetoothManager.adapter
    }

    /** Indicates whether a particular bluetooth permission has been granted */
    private fun hasPermission(permissionType: String): Boolean {
        return ContextCompat.checkSelfPermission(
            activity,
            permissionType
        ) == PackageManager.PERMISSION_GRANTED
    }

    /*     public interface */

    override var hasPermission: Boolean
        get() {
            // True only when every permission in the API-level list is granted; the setter's value
            // is stored but never read by the getter.
            val granted = requiredBluetoothPermissionsList.filter { permission ->
                hasPermission(permission)
            }
            return granted.count() == requiredBluetoothPermissionsList.count()
        }
        set(value) {
            _hasPermission = value
        }

    override fun permissionGranted() {
        _onPermissionGranted?.invoke(null)
    }

    override fun requestPermissions(
        commandToken: String?,
        onPermissionGranted: (error: WirelessError?) -> Unit,
    ) {
        // A null token is stored as an empty string, which is what handleSendCommandResult then
        // reports.
        currentCommandTokenToSend = commandToken ?: ""

        // With everything already granted the callback runs at once and any earlier stored
        // callback is left unchanged.
        if (hasPermission) {
            onPermissionGranted(null)
            return
        }

        _onPermissionGranted = onPermissionGranted

        requestBluetoothRelatedPermissions()
    }

    override fun connectToDevice(
        deviceType: String,
        deviceId: String,
        onConnectResult: ((error: WirelessError?, publicKey: String?) -> Unit),
    ) {
        _onConnectResult = onConnectResult
        connectingDeviceType = deviceType
        connectingDeviceId = deviceId

        startBleScan(deviceType, deviceId)
    }

    override fun sendCommand(
        deviceId: String,
        checksum: String,
        command: String,
        commandType: String,
        onSendCommandResult: ((error: WirelessError?, commandId: String?) -> Unit),
    ) {
        _onSendCommandResult = onSendCommandResult
        currentCommandToSend = command

        // While a checksum is being validated the checksum is written first and the command is
        // only stored; handleValidationResult sends the stored command once "SUM OK" arrives.
        if (connectionState === BleConnectionState.ValidatingChecksum) {
            sendMessage(checksum)
        } else {
            sendMessage(command)
        }
    }

    /** Begins using bluetooth to look for device */
    private fun startBleScan(deviceType: String, deviceId: String) {
        lookingForDeviceType = deviceType
        lookingForDeviceId = deviceId
        // Entering Scanning starts the timeout even when permissions must be requested first, so a
        // slow permission prompt counts against the 10 seconds.
        connectionState = BleConnectionState.Scanning
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && hasPermission == false) {
            // After the grant, permissionGranted reruns the scan with the same type and id.
            _onPermissionGranted = { error ->
                startBleScan(deviceType, deviceId)
            }
            requestBluetoothRelatedPermissions()
        } else {
            bleScanner?.startScan(null, scanSettings, scanCallback)
        }
    }

    /** Requests permissions for bluetooth related practices */
    private fun requestBluetoothRelatedPermissions() {
        onRequestPermissionsRequested?.invoke(requiredBluetoothPermissionsList, activity)
    }

    /** Connects to discovered device */
    private fun connectToDiscoveredDevice(device: BluetoothDevice) {
        registerConnectionEventListener()
        connectionState = BleConnectionState.Connecting
        connectionManager.connect(device, activity)
    }

    /** Disconnects from discovered device */
    private fun disconnectFromDiscoveredDevice() {
        // With no current device only the state is reset, which also stops the timer.
        currentDevice?.let { device ->
            connectionManager.teardownConnection(device)
        }
        connectionState = BleConnectionState.Disconnected
    }

    /** Registers the bluetooth connection event listener for reacting to bluetooth related events */
    private fun registerConnectionEventListener() {
        connectionManager.registerListener(connectionEventListener)
    }

    /** Unregisters the bluetooth connection event listener */
    private fun unregisterConnectionEventListener() {
        connectionManager.unregisterListener(connectionEventListener)
    }

    /** Stops scanning for a device via bluetooth; without the scan permission no scan was started */
    private fun stopBleScan() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || hasPermission(Manifest.permission.BLUETOOTH_SCAN))
            bleScanner?.stopScan(scanCallback)
    }

    /** Launches ble timer for timing out failed operations on bluetooth */
    private fun launchBleTimer() {
        // A running timer is cancelled first so at most one timeout is pending.
        stopBleTimer()
        // Handler() binds to the calling thread's looper, so the timer is created and cancelled on
        // the UI thread; both steps are posted, so they run after this method returns.
        activity.runOnUiThread({
            bleTimeoutTimer = Handler()
            bleTimeoutTimer!!.postDelayed({ bleTimeoutTimerTriggered() }, bleTimeoutTimerDelay)
        })
    }

    /** Stops ble timer */
    private fun stopBleTimer() {
        activity.runOnUiThread({
            bleTimeoutTimer?.let {
                it.removeCallbacksAndMessages(null)
                bleTimeoutTimer = null
            }
        })
    }

    /** Called when ble time has elapsed */
    private fun bleTimeoutTimerTriggered() {
        // Only Authorizing, Scanning and Connecting have specific errors; a timeout in
        // DeviceDetected, Connected or ValidatingChecksum reports WirelessError.unknown.
        val error = when (connectionState) {
            BleConnectionState.Authorizing -> WirelessError.failedToAuthorize
            BleConnectionState.Scanning -> WirelessError.deviceNotFound
            BleConnectionState.Connecting -> WirelessError.failedToConnect
            else -> WirelessError.unknown
        }
        disconnectWithError(error)
    }

    /** Authorizes discovered device to allow reading and writing */
    private fun authorizeCurrentDevice() {
        // Characteristics are collected before notifications are enabled, since enabling walks
        // that list; an empty list enables nothing.
        connectionState = BleConnectionState.Authorizing
        discoverCurrentDeviceCharacteristics()
        enableDeviceNotifications()
    }

    /** Processes characteristics received from a blootooth device */
    private fun handleCharacteristicChanged(stringResponse: String) {
        // One characteristic stream carries three kinds of reply, told apart only by state: the
        // first reply while Authorizing is the public key, the next is the checksum verdict, and
        // any reply once Authorized is the command result.
        when (connectionState) {
            BleConnectionState.Authorizing -> {
                val publicKey = stringResponse
                // The state moves to ValidatingChecksum before the connect callback runs, so a
                // sendCommand issued from inside that callback already takes the checksum branch.
                connectionState = BleConnectionState.ValidatingChecksum
                handlePublicKeyReceived(publicKey)
            }
            BleConnectionState.ValidatingChecksum -> {
                handleValidationResult(stringResponse)
            }
            BleConnectionState.Authorized -> {
                handleSendCommandResult(stringResponse)
            }
            else -> {

            }
        }

    }

    /** Handles the validation result of key checksum comparison */
    private fun handleValidationResult(result: String) {
        // Any reply other than "SUM OK" leaves the state at ValidatingChecksum, and the pending
        // command is not sent; the timeout then ends the session with WirelessError.unknown.
        if (result == "SUM OK") {
            connectionState = BleConnectionState.Authorized
            resumeSendingCommand()
        }
    }

    /** Handles the result of sending a command to a bluetooth device */
    private fun handleSendCommandResult(result: String) {
        // The token from requestPermissions is reported as the command id, not anything parsed
        // from the device reply; the session is then torn down after one command.
        _onSendCommandResult?.invoke(null, currentCommandTokenToSend)
        disconnect()
    }

    /** Handles the result of the public key operation */
    private fun handlePublicKeyReceived(publicKey: String) {
        _onConnectResult?.invoke(null, publicKey)
    }

    /** Disconnects from the bluetooth device with some error */
    private fun disconnectWithError(error: WirelessError) {
        // Both callbacks are told of the failure before disconnect clears them, so whichever
        // operation is pending gets the error.
        _onConnectResult?.invoke(error, null)
        _onSendCommandResult?.invoke(error, null)
        disconnect()
    }

    /** Disconnects from the ble device */
    private fun disconnect() {
        // Callbacks are cleared first so no result can be reported after teardown.
        _onConnectResult = null
        _onSendCommandResult = null
        stopBleScan()
        stopBleTimer()
        // Notifications are disabled before the connection is torn down, while the device is still
        // reachable.
        disableDeviceNotifications()
        disconnectFromDiscoveredDevice()
        unregisterConnectionEventListener()
    }

    /** Resumes the sending of a blue tooth related command */
    private fun resumeSendingCommand() {
        sendMessage(currentCommandToSend)
    }

    /** Enabling ble service device notifications */
    private fun enableDeviceNotifications() {
        setDeviceNotificationsEnabled(true)
    }

    /** Disablingle service device notifications */
    private fun disableDeviceNotifications() {
        setDeviceNotificationsEnabled(false)
    }

    /** Enables/disables ble service notifications */
    private fun setDeviceNotificationsEnabled(isEnabled: Boolean) {
        // Only characteristics that can notify or indicate are touched; currentDevice must be
        // non-null whenever the list is non-empty.
        for (characteristic in currentDeviceCharacteristics) {

            // Checking to see if the characteristic allows
            // Notifications and/or indications

            if (isNotifiable(characteristic) || isIndicatable(characteristic)) {

                if (isEnabled) {
                    connectionManager.enableNotifications(currentDevice!!, characteristic)
                } else {
                    connectionManager.disableNotifications(currentDevice!!, characteristic)
                }
            }

        }
    }

    /** Sends message via bluetooth */
    private fun sendMessage(message: String) {

        // Encoded with Kotlin's default UTF-8 charset.
        var bytes = message.toByteArray()

        // The same bytes go to every writable characteristic of the device, not to a single chosen
        // one.
        for (characteristic in currentDeviceCharacteristics) {

            if (isWritable(characteristic) || isWritableWithoutResponse(characteristic)) {

                connectionManager.writeCharacteristic(
                    currentDevice!!,
                    characteristic,
                    bytes
                )

            }
        }
    }

    /** Discovers characteristics of the currently connected bluetooth device */
    private fun discoverCurrentDeviceCharacteristics() {
        currentDevice?.let { bluetoothDevice ->
            val services = connectionManager.servicesOnDevice(bluetoothDevice)
            // A null service list or null characteristic list counts as empty.
            currentDeviceCharacteristics = services?.flatMap { service ->
                service.characteristics ?: listOf()
            } ?: listOf()
        }
    }
}
