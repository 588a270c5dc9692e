package online.lanvavex.app.service.wireless.ble

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGattCharacteristic
import android.content.Context

/**
 * Every operation type carries the device it targets.
 */
sealed class BleOperationType {
    abstract val device: BluetoothDevice
}

/** Opens a GATT connection; it lasts until the services are discovered or the attempt fails */
class Connect(override val device: BluetoothDevice, val context: Context) : BleOperationType()

/** Closes the GATT connection and forgets it */
class Disconnect(override val device: BluetoothDevice) : BleOperationType()

/** Writes a payload to a characteristic with the given write type */
class CharacteristicWrite(
    override val device: BluetoothDevice,
    val characteristic: BluetoothGattCharacteristic,
    val writeType: Int,
    val payload: ByteArray
) : BleOperationType()

/** Turns notifications (or indications) on through the client characteristic configuration descriptor */
class EnableNotifications(
    override val device: BluetoothDevice,
    val characteristic: BluetoothGattCharacteristic
) : BleOperationType()

/** Turns notifications (or indications) off through the client characteristic configuration descriptor */
class DisableNotifications(
    override val device: BluetoothDevice,
    val characteristic: BluetoothGattCharacteristic
) : BleOperationType()

/** Asks the device for a larger MTU */
class MtuRequest(override val device: BluetoothDevice, val mtu: Int) : BleOperationType()
