package online.lanvavex.app.utils

import android.content.Context
import com.google.android.gms.ads.identifier.AdvertisingIdClient

object AdvertisingIdStorage {
    /** Store the advertising id; volatile, as the lookup thread writes it for other threads */
    @Volatile
    var advertisingId = ""
        private set

    /**
     * Retrieve the advertising id in a separate thread.
     */
    fun retrieveAdvertisingId(context: Context) {
        // getAdvertisingIdInfo blocks and must not run on the main thread, so callers read
        // advertisingId later; it stays "" until the lookup succeeds.
        Thread(Runnable {
            var adInfo: AdvertisingIdClient.Info? = null
            try {
                adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            val id = adInfo?.id
            // A failed or null lookup leaves any previously stored id in place.
            if (id != null) {
                advertisingId = id
            }
        }).start()
    }
}
