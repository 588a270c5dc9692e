// A plain stand-in for the Galvenor SDK, which is not served here.
package cloud.galvenor.mobile_sdk.logger

import android.util.Log

enum class Level(val priority: Int) {
    VERBOSE(Log.VERBOSE)
}
