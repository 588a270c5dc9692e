package online.lanvavex.app.service.wireless.ble

/**
 * 23 is the ATT default before any MTU exchange; 517 is the largest value the platform allows.
 */
private val GATT_MIN_MTU_SIZE = 23 //Octets | i.e. default in android powered devices
private val GATT_MAX_MTU_SIZE = 517
