/*
 * Wraps a user-facing error text and offers five ready errors for the wireless connect, authorize
 * and send paths. Each error reads its text from string resources through Utils.getResString.
 */
package online.lanvavex.app.service.wireless

import online.lanvavex.app.R
import online.lanvavex.app.utils.Utils

class WirelessError(val description: String) {
    companion object {
        /**
         * Each of these is a getter, so every access builds a new instance and rereads the
         * resource. Two reads are therefore never the same object; compare description instead.
         */
        val deviceNotFound
            get() =
                WirelessError(
                    Utils.getResString(R.string.ble_connect_error_device_not_found)
                )

        val failedToConnect
            get() =
                WirelessError(
                    Utils.getResString(R.string.ble_connect_error_failed_to_connect_device)
                )

        val failedToAuthorize
            get() =
                WirelessError(
                    Utils.getResString(R.string.ble_connect_error_failed_to_auth_device)
                )

        val failedToSend
            get() =
                WirelessError(
                    Utils.getResString(R.string.ble_connect_error_failed_to_send_command)
                )

        val unknown
            get() =
                WirelessError(
                    Utils.getResString(R.string.ble_connect_error_unknown)
                )
    }
}
