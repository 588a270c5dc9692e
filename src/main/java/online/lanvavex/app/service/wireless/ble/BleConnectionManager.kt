/*
 * Serializes BLE GATT work. Public calls turn into operations on a shared queue, and
 * doNextOperation starts the head one. The matching BluetoothGattCallback method then ends it
 * through signalEndOfOperation, which starts the next. A link is set up in stages: Connect opens
 * GATT and discovers services, onServicesDiscovered queues an MtuRequest, and the end of that
 * request fires onConnectionSetupComplete. deviceGattMap links each device to its BluetoothGatt
 * until the Disconnect queued by teardownConnection removes it.
 */
package online.lanvavex.app.service.wireless.ble

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothProfile
import android.content.Context

import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.CopyOnWriteArraySet

import online.lanvavex.app.utils.errorlog

private val GATT_MIN_MTU_SIZE = 23 //Octets | i.e. default in android powered devices
/**
 * Asked for after service discovery; the peer may settle on less, and onMtuChanged reports the
 * result.
 */
private val GATT_MAX_MTU_SIZE = 517

/** The client characteristic configuration descriptor, through which notifications are switched */
private val CCC_DESCRIPTOR_UUID: UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")

/** Indicates whether the characteristic can notify its changes */
fun isNotifiable(characteristic: BluetoothGattCharacteristic): Boolean =
    hasProperty(characteristic, BluetoothGattCharacteristic.PROPERTY_NOTIFY)

/** Indicates whether the characteristic can indicate its changes */
fun isIndicatable(characteristic: BluetoothGattCharacteristic): Boolean =
    hasProperty(characteristic, BluetoothGattCharacteristic.PROPERTY_INDICATE)

/** Indicates whether the characteristic takes writes with response */
fun isWritable(characteristic: BluetoothGattCharacteristic): Boolean =
    hasProperty(characteristic, BluetoothGattCharacteristic.PROPERTY_WRITE)

/** Indicates whether the characteristic takes writes without response */
fun isWritableWithoutResponse(characteristic: BluetoothGattCharacteristic): Boolean =
    hasProperty(characteristic, BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)

/**
 * Bit test on the property mask; for example, properties 0x18 (notify and write) and
 * PROPERTY_NOTIFY 0x10 give 0x10, so the result is true.
 */
private fun hasProperty(characteristic: BluetoothGattCharacteristic, property: Int): Boolean =
    (characteristic.properties and property) != 0

/**
 * Runs the GATT operations one at a time: each operation waits in the queue until the callback
 * of the one before it has arrived, since the platform drops a request made while another is
 * under way.
 */
class BleConnectionManager {

    /** The listeners told of connection events */
    private val listeners = CopyOnWriteArraySet<BleConnectionEventListener>()

    /** The GATT connection of each device, from connectGatt until teardown */
    private val deviceGattMap = ConcurrentHashMap<BluetoothDevice, BluetoothGatt>()

    /** The operations waiting for their turn */
    private val operationQueue = ConcurrentLinkedQueue<BleOperationType>()

    /** The operation under way, null while the queue is idle */
    private var pendingOperation: BleOperationType? = null

    fun registerListener(listener: BleConnectionEventListener) {
        // A set, so registering the same listener twice still delivers each event once. It is also
        // copy-on-write, so callback threads can iterate while listeners change.
        listeners.add(listener)
    }

    fun unregisterListener(listener: BleConnectionEventListener) {
        listeners.remove(listener)
    }

    /** The services found on a connected device; null when it is not connected */
    fun servicesOnDevice(device: BluetoothDevice): List<BluetoothGattService>? =
        deviceGattMap[device]?.services

    fun connect(device: BluetoothDevice, context: Context) {
        // A device enters the map once connectGatt returns, so this also rejects a second connect
        // while the first is still under way.
        if (deviceGattMap.containsKey(device)) {
            errorlog("BLEDEBUG [mgr] connect: already connected to ${device.address}")
            return
        }
        // The application context is stored so the queued operation does not hold an Activity.
        enqueueOperation(Connect(device, context.applicationContext))
    }

    @Synchronized
    fun teardownConnection(device: BluetoothDevice) {
        // A device that is still connecting is already in the map, so teardown can also cancel a
        // connection attempt.
        if (!deviceGattMap.containsKey(device)) {
            errorlog("BLEDEBUG [mgr] teardownConnection: not connected to ${device.address}")
            return
        }
        // A connect attempt still under way has nothing left to wait for.
        signalEndOfOperation((pendingOperation as? Connect)?.takeIf { it.device == device })
        // Queued behind any waiting operations; the Disconnect step closes the handle and tells
        // the listeners.
        enqueueOperation(Disconnect(device))
    }

    fun enableNotifications(device: BluetoothDevice, characteristic: BluetoothGattCharacteristic) {
        // Anything else is logged and dropped, and no listener is told.
        if (isNotifiable(characteristic) || isIndicatable(characteristic)) {
            enqueueOperation(EnableNotifications(device, characteristic))
        } else {
            errorlog("BLEDEBUG [mgr] enableNotifications: ${characteristic.uuid} neither notifies nor indicates")
        }
    }

    fun disableNotifications(device: BluetoothDevice, characteristic: BluetoothGattCharacteristic) {
        if (isNotifiable(characteristic) || isIndicatable(characteristic)) {
            enqueueOperation(DisableNotifications(device, characteristic))
        } else {
            errorlog("BLEDEBUG [mgr] disableNotifications: ${characteristic.uuid} neither notifies nor indicates")
        }
    }

    fun writeCharacteristic(device: BluetoothDevice, characteristic: BluetoothGattCharacteristic, payload: ByteArray) {
        val writeType = when {
            // A write with response is preferred; for example, properties 0x0C (both write kinds)
            // give WRITE_TYPE_DEFAULT.
            isWritable(characteristic) -> BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT
            isWritableWithoutResponse(characteristic) -> BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE
            else -> {
                errorlog("BLEDEBUG [mgr] writeCharacteristic: ${characteristic.uuid} is not writable")
                // Nothing is queued, so no write callback follows.
                return
            }
        }
        enqueueOperation(CharacteristicWrite(device, characteristic, writeType, payload))
    }

    @Synchronized
    private fun enqueueOperation(operation: BleOperationType) {
        operationQueue.add(operation)
        // Only an idle queue starts at once; otherwise the operation waits for the end of the
        // current one.
        if (pendingOperation == null) {
            doNextOperation()
        }
    }

    /** Ends the given operation if it is the one under way, and starts the next */
    @Synchronized
    private fun signalEndOfOperation(operation: BleOperationType?) {
        // The identity check keeps a late or stray callback from ending a different operation. For
        // example, onMtuChanged during a CharacteristicWrite casts to null and does nothing.
        if (operation == null || operation !== pendingOperation) {
            return
        }
        pendingOperation = null
        // May recurse through doNextOperation when the next operation fails synchronously. The
        // monitor is reentrant, so a chain of failures drains in one call.
        doNextOperation()
    }

    @Synchronized
    private fun doNextOperation() {
        if (pendingOperation != null) {
            return
        }
        // An empty queue leaves pendingOperation null, which is the idle state.
        val operation = operationQueue.poll() ?: return
        pendingOperation = operation

        // Connect is the one operation that needs no connection yet.
        if (operation is Connect) {
            // autoConnect false makes a direct attempt, and TRANSPORT_LE forces LE on dual-mode
            // devices. The Connect stays pending until service discovery or a failure callback.
            val gatt = operation.device.connectGatt(operation.context, false, callback, BluetoothDevice.TRANSPORT_LE)
            if (gatt == null) {
                errorlog("BLEDEBUG [mgr] connectGatt gave no connection to ${operation.device.address}")
                signalEndOfOperation(operation)
            } else if (pendingOperation === operation) {
                deviceGattMap[operation.device] = gatt
            }
            return
        }

        val gatt = deviceGattMap[operation.device]
        // Ending a failed operation right away keeps the queue from stalling behind it.
        if (gatt == null) {
            errorlog("BLEDEBUG [mgr] ${operation.javaClass.simpleName}: not connected to ${operation.device.address}")
            signalEndOfOperation(operation)
            return
        }

        when (operation) {
            is Connect -> Unit // started above
            is Disconnect -> {
                // Removed before close, so a later connect to the device is accepted. The
                // operation ends here without waiting for any callback.
                deviceGattMap.remove(operation.device)
                gatt.close()
                listeners.forEach { it.onDisconnect?.invoke(operation.device) }
                signalEndOfOperation(operation)
            }
            is MtuRequest -> {
                // On success, onMtuChanged ends the request instead.
                if (!gatt.requestMtu(operation.mtu)) {
                    errorlog("BLEDEBUG [mgr] requestMtu failed")
                    // The link still works at the default MTU.
                    finishMtuRequest(gatt, operation)
                }
            }
            is CharacteristicWrite -> {
                // The deprecated writeCharacteristic(characteristic) takes the type and value from
                // the characteristic itself, so both are set just before the call.
                // onCharacteristicWrite ends the operation.
                operation.characteristic.writeType = operation.writeType
                operation.characteristic.value = operation.payload
                if (!gatt.writeCharacteristic(operation.characteristic)) {
                    errorlog("BLEDEBUG [mgr] writeCharacteristic failed on ${operation.characteristic.uuid}")
                    signalEndOfOperation(operation)
                }
            }
            is EnableNotifications -> writeConfigDescriptor(gatt, operation, operation.characteristic, true)
            is DisableNotifications -> writeConfigDescriptor(gatt, operation, operation.characteristic, false)
        }
    }

    /** Switches notifications through the characteristic's configuration descriptor */
    private fun writeConfigDescriptor(
        gatt: BluetoothGatt,
        operation: BleOperationType,
        characteristic: BluetoothGattCharacteristic,
        enable: Boolean
    ) {
        val descriptor = characteristic.getDescriptor(CCC_DESCRIPTOR_UUID)
        // setCharacteristicNotification only routes changes locally; the descriptor write below
        // tells the peripheral.
        if (descriptor == null || !gatt.setCharacteristicNotification(characteristic, enable)) {
            errorlog("BLEDEBUG [mgr] notifications cannot be switched on ${characteristic.uuid}")
            signalEndOfOperation(operation)
            return
        }
        // A characteristic that can both notify and indicate gets notifications.
        descriptor.value = when {
            !enable -> BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE
            isNotifiable(characteristic) -> BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
            else -> BluetoothGattDescriptor.ENABLE_INDICATION_VALUE
        }
        // On success, onDescriptorWrite ends the operation.
        if (!gatt.writeDescriptor(descriptor)) {
            errorlog("BLEDEBUG [mgr] writeDescriptor failed on ${characteristic.uuid}")
            signalEndOfOperation(operation)
        }
    }

    /** Ends the MTU request, which completes the connection setup */
    private fun finishMtuRequest(gatt: BluetoothGatt, operation: MtuRequest) {
        // The request ends before listeners hear of it, so an operation queued from
        // onConnectionSetupComplete starts at once. This path also runs when requestMtu fails.
        signalEndOfOperation(operation)
        listeners.forEach { it.onConnectionSetupComplete?.invoke(gatt) }
    }

    @Suppress("OVERRIDE_DEPRECATION", "DEPRECATION")
    private val callback = object : BluetoothGattCallback() {
        override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
            val device = gatt.device
            if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                // Stored here as well, since this callback may arrive before connectGatt has
                // returned.
                deviceGattMap[device] = gatt
                // Services first; the MTU is asked for once they are known.
                if (!gatt.discoverServices()) {
                    errorlog("BLEDEBUG [mgr] discoverServices failed on ${device.address}")
                    // Teardown ends the pending Connect and queues the Disconnect.
                    teardownConnection(device)
                }
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED || status != BluetoothGatt.GATT_SUCCESS) {
                errorlog("BLEDEBUG [mgr] ${device.address} disconnected, status $status")
                // The link is gone, so no callback will end an operation under way on it.
                signalEndOfOperation(pendingOperation?.takeIf { it.device == device })
                // Stores the handle if missing, so teardownConnection's map check passes and the
                // Disconnect closes this handle.
                deviceGattMap.putIfAbsent(device, gatt)
                teardownConnection(device)
            }
        }

        override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
            // Runs only while a Connect is under way, so a later discovery does nothing.
            val connect = pendingOperation as? Connect ?: return
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // The request joins the tail, so operations queued while connecting run before it
                // and before onConnectionSetupComplete.
                enqueueOperation(MtuRequest(gatt.device, GATT_MAX_MTU_SIZE))
                signalEndOfOperation(connect)
            } else {
                errorlog("BLEDEBUG [mgr] service discovery failed, status $status")
                teardownConnection(gatt.device)
            }
        }

        override fun onMtuChanged(gatt: BluetoothGatt, mtu: Int, status: Int) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                listeners.forEach { it.onMtuChanged?.invoke(gatt.device, mtu) }
            }
            (pendingOperation as? MtuRequest)?.let { finishMtuRequest(gatt, it) }
        }

        override fun onCharacteristicRead(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
            // No read is queued here, so this callback only forwards and ends nothing.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                listeners.forEach { it.onCharacteristicRead?.invoke(gatt.device, characteristic) }
            }
        }

        override fun onCharacteristicWrite(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                listeners.forEach { it.onCharacteristicWrite?.invoke(gatt.device, characteristic) }
            } else {
                errorlog("BLEDEBUG [mgr] write to ${characteristic.uuid} failed, status $status")
            }
            // A failed write tells no listener, but it still ends the operation.
            signalEndOfOperation(pendingOperation as? CharacteristicWrite)
        }

        // Below API 33 only this one is called.
        override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) {
            listeners.forEach { it.onCharacteristicChanged?.invoke(gatt.device, characteristic) }
        }

        // From API 33 the value comes apart from the characteristic; listeners read it from there.
        override fun onCharacteristicChanged(
            gatt: BluetoothGatt,
            characteristic: BluetoothGattCharacteristic,
            value: ByteArray
        ) {
            // Copies the value onto the characteristic so listeners can read characteristic.value
            // the same way on every API level.
            characteristic.value = value
            onCharacteristicChanged(gatt, characteristic)
        }

        override fun onDescriptorRead(gatt: BluetoothGatt, descriptor: BluetoothGattDescriptor, status: Int) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                listeners.forEach { it.onDescriptorRead?.invoke(gatt.device, descriptor) }
            }
        }

        override fun onDescriptorWrite(gatt: BluetoothGatt, descriptor: BluetoothGattDescriptor, status: Int) {
            // The listener gets the characteristic of the pending operation, not the descriptor's
            // owner as looked up.
            val operation = pendingOperation
            if (status != BluetoothGatt.GATT_SUCCESS) {
                errorlog("BLEDEBUG [mgr] write to descriptor ${descriptor.uuid} failed, status $status")
            } else if (operation is EnableNotifications) {
                listeners.forEach { it.onNotificationsEnabled?.invoke(gatt.device, operation.characteristic) }
            } else if (operation is DisableNotifications) {
                listeners.forEach { it.onNotificationsDisabled?.invoke(gatt.device, operation.characteristic) }
            } else {
                listeners.forEach { it.onDescriptorWrite?.invoke(gatt.device, descriptor) }
            }
            // Only notification operations are ended here; other descriptor writes are just
            // forwarded.
            signalEndOfOperation(operation?.takeIf { it is EnableNotifications || it is DisableNotifications })
        }
    }
}
