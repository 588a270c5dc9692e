/*
 * Exposes methods to a WebView page through @JavascriptInterface, so page script can read device
 * and app details, store a session id, recolour the system bars, ask for permissions and open
 * other apps. Most calls answer synchronously from Build, shared preferences or App.di, while BLE,
 * camera and BLE-status requests go to lambdas the host assigns after construction. Every method
 * that casts the context needs it to be an Activity, which includes permission requests, bar
 * colours, sharing and goBack. Location lookups block the calling bridge thread, and a companion
 * field shared by all instances collects fixes delivered by main-thread callbacks.
 */
package online.lanvavex.app.flows.nextapp

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.preference.PreferenceManager
import android.text.TextUtils
import android.util.Log
import android.webkit.JavascriptInterface

import androidx.core.app.ActivityCompat
import androidx.core.app.ShareCompat
import androidx.core.content.ContextCompat

import com.google.android.gms.auth.api.phone.SmsRetriever

import online.lanvavex.app.app.App
import online.lanvavex.app.utils.AdvertisingIdStorage
import online.lanvavex.app.utils.debuglog
import online.lanvavex.app.utils.errorlog

import org.json.JSONObject

class NextAppJavaScriptInterface(private val context: Context) {

    /**
     * Host-supplied handlers. While one is null, the bridge method that uses it does nothing
     * beyond its own fixed return value. When set, they are invoked on the JavaScript bridge
     * thread, not the main thread.
     */
    var onConnectBleRequested: ((String, String, String, String?) -> Unit)? = null
    var onSendBleCommandRequested: ((String, String, String, String) -> Unit)? = null
    var onCameraRequested: ((String) -> Unit)? = null
    var onBleStatusRequested: (() -> Boolean)? = null

    //========== nextapp exclusive ==========

    @JavascriptInterface
    fun getDeviceId(): String? {
        return AdvertisingIdStorage.advertisingId
    }

    @JavascriptInterface
    fun getAppsFlyerId(): String? {
        return App.di.appsflyerId
    }

    @JavascriptInterface
    fun getDeviceModel(): String {
        // The manufacturer and the model are joined by a single space.
        return Build.MANUFACTURER + " " + Build.MODEL
    }

    @JavascriptInterface
    fun getPlatformVersion(): String {
        // The API level is returned as a decimal string, so API level 33 gives "33".
        return Build.VERSION.SDK_INT.toString()
    }

    @JavascriptInterface
    fun getFcmId(): String? {
        val messagingDispatch = App.di.messagingDispatch
        // Returns an empty string only when there is no dispatcher. Otherwise the token is passed
        // through as is, even if it is null.
        return if (messagingDispatch != null) messagingDispatch.pushToken else ""
    }

    /**
     * Produces a JSON string such as {"lat":..,"lon":..,"bearing":..}. A null location gives null
     * rather than an empty object.
     */
    private fun locationToJson(location: Location?): String? {
        if (location != null) {
            var json = JSONObject()
            json.put("lat", location.latitude)
            json.put("lon", location.longitude)
            json.put("bearing", location.bearing)
            return json.toString()
        }
        return null
    }

    @JavascriptInterface
    fun getLocation(): String? {
        try {
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
                val permissions = arrayOf(
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION
                )
                // Without both location permissions, the method asks for them and falls through to
                // return null. The page has to call again once they are granted.
                if (hasPermissions(context, permissions)) {
                    var location = getLocationInternal()
                    if (location != null)
                        Log.d("NextAppJavaScript", "Location: " + location)
                    return location
                }
                else
                    ActivityCompat.requestPermissions(context as Activity, permissions, 122)
            } else {
                // Below API 23 permissions are granted at install time, so the lookup runs
                // straight away.
                var location = getLocationInternal()
                if (location != null) {
                    Log.d("NextAppJavaScript", "Location: " + location)
                }
                return location
            }
        } catch (e: SecurityException) {
            // Only a SecurityException is caught here. The result is then null, just as when no
            // fix is found.
            Log.e("NextAppJavaScript", "Could not get location due to security exception")
        }
        return null
    }

    /**
     * Returns the last GPS fix if it is fresh. Otherwise it asks each provider in turn for a
     * single update and polls the shared field until one arrives. The polling sleeps on the bridge
     * thread, so the main-thread callbacks can still run and fill the field.
     */
    private fun getLocationInternal(): String? {
        try {
            var locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

            var providers = locationManager.getProviders(false) // All providers, including disabled ones
            // Only the GPS provider's cached fix is considered for the fast path.
            var lastKnownLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER)

            val timestamp = System.currentTimeMillis() / 1000
            val timeOut = 60

            // Ages are compared in whole seconds. A fix taken 45 s ago passes because 45 <= 60.
            // One taken 61 s ago forces a fresh request.
            if (lastKnownLocation != null && (timestamp - lastKnownLocation.time / 1000) <= timeOut) {
                return locationToJson(lastKnownLocation)
            } else {
                // Reversing the list in place changes the order in which providers are tried.
                providers.reverse()
                // A fix left from an earlier call is dropped, so only a fresh one is returned.
                singleUpdateLocation = null

                for (provider in providers) {
                    if (locationManager.isProviderEnabled(provider)) {
                        // Try to refresh the location
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            // This callback may deliver null, so only a real fix is stored.
                            locationManager.getCurrentLocation(provider, null, context.mainExecutor) { location ->
                                if (location != null)
                                    singleUpdateLocation = location
                            }
                        } else {
                            // For this older API the listener gets a non-null Location, so it is
                            // stored directly.
                            locationManager.requestSingleUpdate(provider,
                                { location ->
                                    singleUpdateLocation = location
                                },
                                context.mainLooper
                            )
                        }
                    }

                    // Busy waiting of about two seconds for a location update
                    var secondsLeft = 2.000; // Seconds left to wait
                    val step = 0.250; // Seconds per sleep

                    // Starting from 2.0 and stepping by 0.25, the loop checks at 2.0, 1.75, … and
                    // 0.0. That gives nine 250 ms sleeps, about 2.25 s. The wait runs for every
                    // provider in the list, whether it is enabled or not.
                    while (singleUpdateLocation == null && secondsLeft >= 0.0) {
                        Thread.sleep(250)
                        secondsLeft -= step
                    }

                    // Stop as soon as a location has arrived
                    if (singleUpdateLocation != null) {
                        // The first fix to arrive ends the loop. If no provider produces one, the
                        // method falls through to null.
                        return locationToJson(singleUpdateLocation)
                    }
                }
            }
        } catch (e: SecurityException) {
            Log.e("NextAppJavaScript", "Could not get location due to security exception")
        }

        return null;
    }

    /**
     * Shared by every instance, so the callbacks and the polling loop meet here, not in per-object
     * state.
     */
    companion object {
        var singleUpdateLocation: Location? = null;
    }

    @JavascriptInterface
    fun getSessionId(): String? {
        // Reads from the default shared preferences under "sessid". It returns "" if nothing has
        // been stored yet.
        return PreferenceManager.getDefaultSharedPreferences(context).getString("sessid", "")
    }

    @JavascriptInterface
    fun setSessionId(sessionId: String) {
        // apply() updates the in-memory value at once and writes to disk asynchronously, so a
        // following getSessionId already sees the new id.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("sessid", sessionId).apply()
    }

    @JavascriptInterface
    fun goBack(): Boolean {
        (context as Activity).moveTaskToBack(true)
        // Sends the whole task to the background without finishing the activity. It always reports
        // true.
        return true
    }

    @JavascriptInterface
    fun userDataArrived(name: String, email: String, phone: String) {
        // Runs on the bridge thread and does nothing when galvenor is null.
        App.di.galvenor?.updateUserInfo(name, email, phone);
    }

    @JavascriptInterface
    fun initGalvenor(endPointId: String, domain: String, name: String, email: String, phone: String) {
        (context as Activity).runOnUiThread {
            // Posted to the UI thread, unlike userDataArrived, so the initialisation runs on the
            // main thread.
            App.di.galvenor?.initialize(endPointId, domain, name, email, phone);
        }
    }

    @JavascriptInterface
    fun appEvent(event: String) {
        App.di.analyticsEvent(event)
    }

    @JavascriptInterface
    fun hasBlePermission(): Boolean {
        // Gives the host's answer, or false when no checker has been assigned.
        onBleStatusRequested?.let { blePermissionCheckFun ->
            return blePermissionCheckFun.invoke()
        }

        return false
    }

    @JavascriptInterface
    fun shareText(text: String) {
        // Opens the system share chooser with the text as plain text.
        ShareCompat.IntentBuilder.from(context as Activity)
            .setType("text/plain")
            .setText(text)
            .startChooser()
    }

    @JavascriptInterface
    fun connectBle(deviceType: String, deviceId: String, commandType: String, commandToken: String?) {
        // The arguments are forwarded unchanged, and commandToken may be null.
        onConnectBleRequested?.let {
            it.invoke(deviceType, deviceId, commandType, commandToken)
        }
    }

    @JavascriptInterface
    fun sendBleCommand(deviceId: String, checksum: String, command: String, commandType: String) {
        // All four strings go to the host exactly as the page sent them.
        onSendBleCommandRequested?.let {
            it.invoke(deviceId, checksum, command, commandType)
        }
    }

    @JavascriptInterface
    fun setTitleBarColor(color: String) {
        // An empty or null colour leaves the bar unchanged.
        if (TextUtils.isEmpty(color)) return
        val activity = context as Activity
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // A missing '#' is added, so "1A2B3C" becomes "#1A2B3C". Color.parseColor accepts
            // #RRGGBB or #AARRGGBB.
            val hexColor = if (color.startsWith("#")) {
                color
            } else {
                "#$color"
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // On API 29 and later, the system is asked to keep the status bar contrast
                // enforced alongside the new colour.
                activity.window.isStatusBarContrastEnforced = true
            }
            try {
                // Text that is not a colour makes parseColor throw IllegalArgumentException, which
                // is caught below.
                activity.window.statusBarColor = Color.parseColor(hexColor)
            } catch (exception: IllegalArgumentException) {
                // Not a colour: the bar keeps its colour
            }
        }
    }

    @JavascriptInterface
    fun setNavigationBarColor(color: String) {
        if (TextUtils.isEmpty(color)) return
        val activity = context as Activity
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Uses the same '#' prefixing as setTitleBarColor.
            val hexColor = if (color.startsWith("#")) color else "#$color"
            try {
                // Any exception is swallowed here, not only a parse failure.
                activity.window.navigationBarColor = Color.parseColor(hexColor)
            } catch (exception: Exception) {
                // Do nothing
            }
        }
    }

    @JavascriptInterface
    fun startSmsUserConsent() {
        // Starts the Play services SMS User Consent listener. Both listeners only log whether
        // listening started.
        val client = SmsRetriever.getClient(context)
        //We can add sender phone number or leave it blank
        //I'm adding null here
        val task = client.startSmsUserConsent(null)
        task.addOnSuccessListener {
            Log.d("lanvavex", "SMS by user consent LISTENING_SUCCESS")
        }
        task.addOnFailureListener {
            Log.d("lanvavex", "SMS by user consent LISTENING_FAILURE")
        }
    }

    fun beforeActivityFinish() {
    }

    //========== endof nextapp ==========

    @JavascriptInterface
    fun getAppVersion(): String {
        return "NF.2.2403.1821"
    }

    @JavascriptInterface
    fun getBundleId(): String {
        return context.packageName
    }

    @JavascriptInterface
    fun getBrandingSettings(): String? {
        // These bridge methods return fixed values that do not depend on any state, whatever the
        // page has done.
        return null
    }

    @JavascriptInterface
    fun getPlatformType(): String? {
        return "Android"
    }

    @JavascriptInterface
    fun getTargetName(): String? {
        return "ridenow"
    }

    @JavascriptInterface
    fun getTranslations(): String? {
        return null
    }

    @JavascriptInterface
    fun getUserState(): String? {
        return null
    }

    @JavascriptInterface
    fun goToBankCardsScreen(): Boolean {
        return false
    }

    @JavascriptInterface
    fun goToCarsMapScreen(): Boolean {
        return false
    }

    @JavascriptInterface
    fun goToLoginScreen(): Boolean {
        return false
    }

    @JavascriptInterface
    fun isNextFrame(): Boolean {
        return true
    }

    @JavascriptInterface
    fun showTranslationCodes(): Boolean? {
        return null
    }

    @JavascriptInterface
    fun setUserId(userId: String) {
        // The page's user id is passed on unchanged.
        App.di.analyticsSetUserId(userId)
    }

    private fun hasPermissions(context: Context?, permissions: Array<String>?): Boolean {
        // This check ignores its arguments below API 23, and also when either argument is null. In
        // those cases it reports true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (permission in permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false
                }
            }
        }
        return true
    }


    @JavascriptInterface
    fun requestCameraPermission() {
        val permissions = arrayOf(Manifest.permission.CAMERA)
        // Asks for the camera only when it is not already granted. The outcome arrives in the
        // activity's permission callback, not here.
        if(!hasPermissions(permissions))
        {
            ActivityCompat.requestPermissions(context as Activity, permissions, 122)
        }
    }

    @JavascriptInterface
    fun hasCameraPermission(): Boolean {
        val permissions = arrayOf(Manifest.permission.CAMERA)
        return hasPermissions(permissions)
    }

    private fun hasPermissions(permissions: Array<String>?): Boolean {
        // Has the same logic as the overload above but checks against the field context.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (permission in permissions) {
                if (ActivityCompat.checkSelfPermission(context,
                        permission) != PackageManager.PERMISSION_GRANTED
                ) {
                    return false
                }
            }
        }
        return true
    }

    private fun installTheAppIfNeed(packageApp: String) {
        // getPackageInfo throws NameNotFoundException when the package is absent. Only then is the
        // store page opened.
        try {
            // An installed app is left for the caller's link intent to open.
            context.packageManager.getPackageInfo(packageApp,
                PackageManager.GET_ACTIVITIES)
        } catch (e: PackageManager.NameNotFoundException) {
            // This opens the store listing for the given package id.
            val viewIntent = Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=$packageApp")
            )
            ContextCompat.startActivity(context, viewIntent, null)
        }
    }

    @JavascriptInterface
    fun requestStoragePermission() {
        // The read-storage permission is requested with code 124, but only if it is missing.
        val permissions = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
        if (!hasPermissions(permissions)) {
            ActivityCompat.requestPermissions(context as Activity, permissions, 124)
        }
    }

    @JavascriptInterface
    fun hasStoragePermission(): Boolean {
        val permissions = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
        return hasPermissions(permissions)
    }

    @JavascriptInterface
    fun switchTorch(on: Boolean) {
    }

    @JavascriptInterface
    fun goToTakePhotoScreen(configJsonStr: String): Boolean {
        debuglog("params: $configJsonStr")
        // The raw JSON config is handed on without parsing. The method returns true even when no
        // handler is set.
        onCameraRequested?.invoke(configJsonStr)
        return true
    }

    @JavascriptInterface
    fun openBrowser(url: String) {
        try {

            // Each recognised prefix is sent to a dedicated app and returns early. Any other URL
            // leaves the try block and reaches the plain view at the end.
            if (url.startsWith("mailto:")) {
                val mailTo = url.replace("mailto:", "")
                val intent = Intent(Intent.ACTION_SENDTO)
                // This ensures only email apps handle this intent
                intent.data = Uri.parse("mailto:")
                val to = arrayOf(mailTo)
                intent.putExtra(Intent.EXTRA_EMAIL, to)
                intent.putExtra(Intent.EXTRA_SUBJECT, "")

                ContextCompat.startActivity(
                    context,
                    intent,
                    null
                )

                return
            }

            // Chat links are rewritten to the messenger's send URL after the store page is
            // offered.
            if (url.startsWith("https://wa.me/")) {
                installTheAppIfNeed("com.whatsapp")

                val whatsAppUrl = "https://api.whatsapp.com/send?phone=" +
                        url.replace("https://wa.me/","")

                // If the package is still missing, this throws. Control then goes to the catch,
                // which opens the original link in a viewer.
                context.packageManager.getPackageInfo("com.whatsapp",
                    PackageManager.GET_ACTIVITIES)

                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(whatsAppUrl)
                context.startActivity(intent)

                return
            }

            // Viber URIs open through ACTION_VIEW once the install check has run.
            if (url.startsWith("viber:")) {
                installTheAppIfNeed("com.viber.voip")

                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(url)

                ContextCompat.startActivity(context, intent, null)
                return
            } else if (url.startsWith("tel:")) {
                // ACTION_DIAL fills in the number in the dialer without placing the call.
                val intent = Intent(Intent.ACTION_DIAL)
                intent.data = Uri.parse(url)

                ContextCompat.startActivity(context, intent, null)
                return
            } else if (url.startsWith("https://telegram.me") || url.startsWith("https://t.me")) {
                // Telegram links are viewed directly after the same install check.
                installTheAppIfNeed("org.telegram.messenger")

                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(url)

                ContextCompat.startActivity(context, intent, null)
                return
            }
        } catch (e: Exception) {
            // If a dedicated handler fails, the original URL is retried once as a plain view. A
            // second failure is only logged.
            errorlog(e.toString())

            try {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(url)
                context.startActivity(intent)
            }
            catch (e: Exception) {
                errorlog(e.toString())
            }

            return
        }

        // This is the generic path for all other URLs. A failure here, such as no app to handle
        // the URL, is silently ignored.
        try {
            ContextCompat.startActivity(
                context, Intent(
                    Intent.ACTION_VIEW, Uri.parse(url)
                ), null
            )
        } catch (e: Exception) {
        }
    }


    @JavascriptInterface
    fun showDirections(lat: String, lon: String): Boolean {
        // The coordinates are inserted as given, without parsing. For example, "55.75" and "37.61"
        // give daddr=55.75,37.61.
        val wildcatUri = "http://maps.google.com/maps?daddr=$lat,$lon"
        val wildcatIntent = Intent(Intent.ACTION_VIEW, Uri.parse(wildcatUri))

        // Route offer for Yandex Navigator
        val yandexNaviAction = "ru.yandex.yandexnavi.action.BUILD_ROUTE_ON_MAP"
        val yandexNaviIntent = Intent(yandexNaviAction)
        yandexNaviIntent.setPackage("ru.yandex.yandexnavi")
        yandexNaviIntent.putExtra("lat_to", lat)
        yandexNaviIntent.putExtra("lon_to", lon)

        // Route offer for Yandex Maps
        val yandexMapsAction = "ru.yandex.yandexmaps.action.BUILD_ROUTE_ON_MAP"
        val yandexMapsIntent = Intent(yandexMapsAction)
        yandexMapsIntent.setPackage("ru.yandex.yandexmaps")
        yandexMapsIntent.putExtra("lat_to", lat)
        yandexMapsIntent.putExtra("lon_to", lon)

        // The chooser offers the maps URL as its main target, with the two navigator intents added
        // as extra initial choices.
        val chooserIntent = Intent.createChooser(wildcatIntent, "")
        chooserIntent.putExtra(
            Intent.EXTRA_INITIAL_INTENTS,
            arrayOf(
                yandexNaviIntent, yandexMapsIntent
            )
        )
        context.startActivity(chooserIntent)

        // Reports true once the chooser is started. A failure to start it throws back to the
        // caller instead.
        return true
    }
}
