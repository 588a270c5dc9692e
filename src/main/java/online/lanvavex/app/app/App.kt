package online.lanvavex.app.app

import android.app.Application
import android.content.Context
import com.google.firebase.FirebaseApp
import online.lanvavex.app.di.Dependencies
import online.lanvavex.app.utils.AdvertisingIdStorage

class App : Application() {

    companion object {
        /**
         * lateinit: reading di before onCreate has run throws.
         */
        lateinit var di: Dependencies
        lateinit var context: Context
    }

    override fun onCreate() {
        super.onCreate()
        // Set before anything else, because RemoteConfig.initialize reads App.context while
        // Dependencies is initializing.
        context = applicationContext
        // Firebase reads its ids from the resources; Dependencies uses it from the first step.
        FirebaseApp.initializeApp(this)
        AdvertisingIdStorage.retrieveAdvertisingId(this)
        di = Dependencies(this)
        di.initialize()
    }
}
