package online.lanvavex.app.service.wireless.ble

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanResult
import android.os.Looper
import java.time.Duration
import java.util.UUID
import online.lanvavex.app.R
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBluetoothDevice
import org.robolectric.shadows.ShadowBluetoothLeScanner

/** The radio and the device are Robolectric's Bluetooth shadows; the test speaks for the device. */
@RunWith(RobolectricTestRunner::class)
class BleServiceTest {

    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val adapter = activity.getSystemService(BluetoothManager::class.java).adapter
    private val device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55")
    private val notifying = BluetoothGattCharacteristic(UUID.randomUUID(), BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0)
    private val writable = BluetoothGattCharacteristic(UUID.randomUUID(), BluetoothGattCharacteristic.PROPERTY_WRITE, 0)
    private var gatt: BluetoothGatt? = null
    private val service = BleService(activity)
    private val connectResults = mutableListOf<Pair<String?, String?>>()
    private var commandResult: Pair<String?, String?>? = null

    @Before
    fun setUp() {
        shadowOf(activity.application).grantPermissions(
            Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_CONNECT
        )
        shadowOf(adapter).setEnabled(true)
        notifying.addDescriptor(
            BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"), BluetoothGattDescriptor.PERMISSION_WRITE)
        )
        val gattService = BluetoothGattService(UUID.randomUUID(), BluetoothGattService.SERVICE_TYPE_PRIMARY)
        gattService.addCharacteristic(notifying)
        gattService.addCharacteristic(writable)
        shadowOf(device).setName("LOCK-7")
        shadowOf(device).setGattConnectionInterceptor { newGatt ->
            gatt = newGatt
            shadowOf(newGatt).addDiscoverableService(gattService)
            shadowOf(newGatt).allowCharacteristicNotification(notifying)
        }
    }

    /** As the page's connectBle: permissions (already granted) with the command token, then connect */
    private fun connect(advertised: Boolean = true) {
        if (advertised) {
            val other = ShadowBluetoothDevice.newInstance("00:11:22:33:44:66").also { shadowOf(it).setName("LOCK-8") }
            val scanner = Shadow.extract<ShadowBluetoothLeScanner>(adapter.bluetoothLeScanner)
            scanner.addScanResult(ScanResult(other, null, -60, 0L))
            scanner.addScanResult(ScanResult(device, null, -50, 0L))
        }
        service.requestPermissions("token-9") { _ ->
            service.connectToDevice("lock", "LOCK-7") { error, key -> connectResults.add(error?.description to key) }
        }
    }

    private fun deviceAcceptsConnection() = shadowOf(gatt).notifyConnection(device.address)

    private fun deviceSends(text: String) =
        shadowOf(gatt).gattCallback.onCharacteristicChanged(gatt!!, notifying, text.toByteArray())

    private fun sendCommand() =
        service.sendCommand("LOCK-7", "SUM-42", "OPEN", "unlock") { error, id -> commandResult = error?.description to id }

    private fun lastWritten() = String(shadowOf(gatt).latestWrittenBytes)

    private fun idle(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    private fun text(id: Int) = activity.getString(id)

    @Test
    fun connectReturnsTheDeviceKeyAndCommandReturnsTheToken() {
        connect()
        deviceAcceptsConnection()
        assertArrayEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, shadowOf(gatt).latestWrittenBytes)

        deviceSends("PUBKEY-1")
        assertEquals(listOf(null to "PUBKEY-1"), connectResults)

        sendCommand()
        assertEquals("SUM-42", lastWritten())
        deviceSends("SUM OK")
        assertEquals("OPEN", lastWritten())
        deviceSends("OPENED")
        assertEquals(null to "token-9", commandResult)
        assertTrue(shadowOf(gatt).isClosed)
    }

    @Test
    fun scanTimesOutAfterTenSecondsAsDeviceNotFound() {
        connect(advertised = false)
        idle(9)
        assertTrue(connectResults.isEmpty())
        idle(1)
        assertEquals(listOf(text(R.string.ble_connect_error_device_not_found) to null), connectResults)
    }

    @Test
    fun scanStillTimesOutWhenBluetoothIsOffOrTheScanPermissionComesLate() {
        val notFound = text(R.string.ble_connect_error_device_not_found) to null
        shadowOf(adapter).setEnabled(false)
        shadowOf(adapter).setBleScanAlwaysAvailable(false)
        connect(advertised = false)
        idle(10)
        assertEquals(listOf(notFound), connectResults)

        shadowOf(adapter).setEnabled(true)
        shadowOf(activity.application).denyPermissions(Manifest.permission.BLUETOOTH_SCAN)
        service.connectToDevice("lock", "LOCK-7") { error, key -> connectResults.add(error?.description to key) }
        shadowOf(activity.application).grantPermissions(Manifest.permission.BLUETOOTH_SCAN)
        service.permissionGranted()
        idle(10)
        assertEquals(listOf(notFound, notFound), connectResults)
    }

    @Test
    fun connectionTimesOutAsFailedToConnect() {
        connect()
        idle(10)
        assertEquals(listOf(text(R.string.ble_connect_error_failed_to_connect_device) to null), connectResults)
        assertTrue(shadowOf(gatt).isClosed)
    }

    @Test
    fun missingKeyTimesOutAsFailedToAuthorise() {
        connect()
        deviceAcceptsConnection()
        idle(10)
        assertEquals(listOf(text(R.string.ble_connect_error_failed_to_auth_device) to null), connectResults)
    }

    @Test
    fun checksumAnswerOtherThanSumOkSendsNoCommand() {
        connect()
        deviceAcceptsConnection()
        deviceSends("PUBKEY-1")
        sendCommand()
        deviceSends("SUM BAD")
        assertEquals("SUM-42", lastWritten())
        idle(10)
        assertEquals(text(R.string.ble_connect_error_unknown) to null, commandResult)
    }
}
