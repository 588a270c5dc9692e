/*
 * Names eight BLE link stages, from Disconnected to Authorized.
 */
package online.lanvavex.app.service.wireless.ble

enum class BleConnectionState {
    Disconnected,
    Scanning,
    DeviceDetected,
    Connecting,
    Connected,
    Authorizing,
    ValidatingChecksum,
    Authorized
}
