package online.lanvavex.app.service.wireless.ble

import android.bluetooth.BluetoothDevice

/**
 * Every operation type carries the device it targets.
 */
sealed class BleOperationType {
    abstract val device: BluetoothDevice
}
