/*
 * Drives the page's connectBle and sendBleCommand calls against a lock played by Robolectric's
 * Bluetooth shadows. setUp builds a GATT service with one notifying and one writable
 * characteristic, names the device and queues a scan result for it. The connection interceptor
 * keeps the GATT the app opens, so each test can finish the connection itself and push the lock's
 * replies through deviceSends. Answers reach the page as JavaScript calls, read from lastPageCall.
 * The second test shows that without permissions nothing connects until the permission result
 * arrives.
 */
package online.lanvavex.app.flows.nextapp

import android.Manifest
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanResult
import android.content.pm.PackageManager
import java.util.UUID
import online.lanvavex.app.app.App
import online.lanvavex.app.bridge
import online.lanvavex.app.lastPageCall
import online.lanvavex.app.startNextApp
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBluetoothDevice
import org.robolectric.shadows.ShadowBluetoothLeScanner

/** connectBle and sendBleCommand from the page to a lock played by Robolectric's Bluetooth shadows, and back. */
@RunWith(RobolectricTestRunner::class)
class NextAppBleTest {

    /**
     * One test grants these permissions and the other expects them as the requested array;
     * assertArrayEquals is order-sensitive, so this order must match the app's request.
     */
    private val permissions = arrayOf(
        Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_SCAN,
        Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_CONNECT
    )
    /**
     * JUnit builds a new instance for each test, so every test gets its own activity, device and
     * characteristic.
     */
    private val activity = startNextApp()
    private val device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55")
    private val notifying = BluetoothGattCharacteristic(UUID.randomUUID(), BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0)
    /**
     * Stays null until the app opens a connection, which is how the second test shows that no
     * connection came before the grant.
     */
    private var gatt: BluetoothGatt? = null

    @Before
    fun setUp() {
        val adapter = activity.getSystemService(BluetoothManager::class.java).adapter
        shadowOf(adapter).setEnabled(true)
        notifying.addDescriptor(
            BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"), BluetoothGattDescriptor.PERMISSION_WRITE)
        )
        val service = BluetoothGattService(UUID.randomUUID(), BluetoothGattService.SERVICE_TYPE_PRIMARY)
        service.addCharacteristic(notifying)
        service.addCharacteristic(BluetoothGattCharacteristic(UUID.randomUUID(), BluetoothGattCharacteristic.PROPERTY_WRITE, 0))
        shadowOf(device).setName("LOCK-7")
        // Runs when the app connects, so the service and the notification permit exist only on the
        // GATT the app itself opened, and that GATT is kept for the test.
        shadowOf(device).setGattConnectionInterceptor { newGatt ->
            gatt = newGatt
            shadowOf(newGatt).addDiscoverableService(service)
            shadowOf(newGatt).allowCharacteristicNotification(notifying)
        }
        // Every scan returns this device, named LOCK-7 above, which is the name connectBle asks
        // for.
        Shadow.extract<ShadowBluetoothLeScanner>(adapter.bluetoothLeScanner).addScanResult(ScanResult(device, null, -50, 0L))
    }

    /**
     * Plays the lock's reply by handing the bytes to the app's GATT callback as a change on the
     * notifying characteristic; this needs gatt, so it only works after connectBle has connected.
     */
    private fun deviceSends(text: String) =
        shadowOf(gatt).gattCallback.onCharacteristicChanged(gatt!!, notifying, text.toByteArray())

    @Test
    fun pageGetsTheDeviceKeyThenTheCommandToken() {
        shadowOf(App.di.app).grantPermissions(*permissions)

        activity.bridge.connectBle("lock", "LOCK-7", "unlock", "token-9")
        // The connection is reported only when the test says so; after it, the device key arrives
        // as a notification and the page gets it as the connect result.
        shadowOf(gatt).notifyConnection(device.address)
        deviceSends("PUBKEY-1")
        assertTrue(activity.lastPageCall!!.contains("window.onBleConnectResult(null,\"PUBKEY-1\")"))

        activity.bridge.sendBleCommand("LOCK-7", "SUM-42", "OPEN", "unlock")
        // The summary, passed as the second argument, is written first; the command is written
        // only after the device answers, as the two reads of latestWrittenBytes show.
        assertEquals("SUM-42", String(shadowOf(gatt).latestWrittenBytes))
        deviceSends("SUM OK")
        assertEquals("OPEN", String(shadowOf(gatt).latestWrittenBytes))
        deviceSends("OPENED")
        // What the page gets back is the token given to connectBle, not the device's reply text.
        assertTrue(activity.lastPageCall!!.contains("window.onBleCommandResult(null,\"token-9\")"))
    }

    @Test
    fun withoutPermissionsConnectAsksAndTheGrantStartsTheScan() {
        activity.bridge.connectBle("lock", "LOCK-7", "unlock", "token-9")

        val request = shadowOf(activity).lastRequestedPermission
        // The activity must see code 126 again in onRequestPermissionsResult before it scans.
        assertEquals(126, request.requestCode)
        assertArrayEquals(permissions, request.requestedPermissions)
        assertNull(gatt)

        shadowOf(App.di.app).grantPermissions(*permissions)
        // The shadow grant alone starts nothing; this result callback on code 126 starts the scan,
        // and the scan finds the device and connects.
        activity.onRequestPermissionsResult(126, permissions, IntArray(permissions.size) { PackageManager.PERMISSION_GRANTED })
        assertNotNull(gatt)
    }
}
