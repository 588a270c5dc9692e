/*
 * Declares how to connect to a device, send it a command and request permissions. Results come
 * back through callbacks that take a nullable WirelessError and, for connect and send, a nullable
 * string.
 */
package online.lanvavex.app.service.wireless

import android.app.Activity

interface WirelessService {
    fun connectToDevice(deviceType: String, deviceId: String, onConnectResult: (WirelessError?, String?) -> Unit)

    fun sendCommand(
        deviceId: String,
        checksum: String,
        command: String,
        commandType: String,
        onSendCommandResult: (WirelessError?, String?) -> Unit
    )

    fun requestPermissions(commandToken: String?, onPermissionGranted: (WirelessError?) -> Unit)

    fun permissionGranted()

    var hasPermission: Boolean

    var onRequestPermissionsRequested: ((Array<out String>, Activity) -> Unit)?
}
