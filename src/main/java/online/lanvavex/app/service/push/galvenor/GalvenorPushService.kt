/*
 * Bridges the app's push pipeline to the Galvenor SDK. initialize records the API domain, starts
 * the SDK at most once per instance with Firebase as the push provider, and sends the user's
 * details when all three fields are real values. As a MessagingDispatchListener, it claims only
 * pushes whose data has a non-empty uniqueKey and forwards every token update to the SDK. User
 * data is sent at most once per instance. The operation used is registration, authorization or
 * client-open, chosen from flags persisted in App.di.userSettings.
 */
package online.lanvavex.app.service.push.galvenor

import android.content.Context
import android.util.Log
import cloud.galvenor.galvenor_firebase.GalvenorFirebase
import cloud.galvenor.mobile_sdk.Galvenor
import cloud.galvenor.mobile_sdk.GalvenorConfiguration
import cloud.galvenor.mobile_sdk.logger.Level
import cloud.galvenor.mobile_sdk.models.operation.CustomFields
import cloud.galvenor.mobile_sdk.models.operation.request.CustomerRequest
import cloud.galvenor.mobile_sdk.models.operation.request.OperationBodyRequest
import cloud.galvenor.mobile_sdk.models.operation.request.PointOfContactRequest
import cloud.galvenor.mobile_sdk.models.operation.request.SubscriptionRequest
import com.google.firebase.messaging.RemoteMessage
import online.lanvavex.app.R
import online.lanvavex.app.app.App
import online.lanvavex.app.flows.nextapp.NextAppActivity
import online.lanvavex.app.service.messaging.MessagingDispatchListener
import java.util.Locale

/**
 * Handles pushes carrying a Galvenor uniqueKey and forwards push tokens and user data to Galvenor.
 */
class GalvenorPushService(private val context: Context) : MessagingDispatchListener {

    companion object {
        const val TAG = "GalvenorPushService"
        val pushSmallIcon = R.mipmap.ic_launcher
        /**
         * Pushes shown by Galvenor go to this channel, separate from the default app channel.
         */
        const val channelId = "cartek_galvenor_app_channgel"
        const val channelName = "Galvenor Subscriptions"
        const val channelDescription = "Misc ads push"
        const val operationRegistrationMobileAppSDK = "RegistrationMobileAppSDK"
        const val operationAuthorizationMobileAppSDK = "AuthorizationMobileAppSDK"
        const val operationAuthClientOpenMobileAppSDK = "AuthClientOpenMobileAppSDK"
    }

    private val defaultActivity = NextAppActivity::class.java
    private var sdkInitialized = false
    private var userDataSent = false
    private var customerRequest: CustomerRequest? = null
    /**
     * This value is read only when the SDK is first initialized, so a domain passed after that has
     * no effect.
     */
    private var apiDomain = "api.galvenor.cloud"

    fun initialize(endPointId: String, domain: String, name: String, email: String, mobilePhone: String) {
        apiDomain = domain
        initialize(endPointId)
        if (!name.isJsUndefined() && !email.isJsUndefined() && !mobilePhone.isJsUndefined()) {
            updateUserInfo(name, email, mobilePhone)
        }

    }

    /**
     * A value equal to the text undefined is treated as missing user data.
     */
    fun String.isJsUndefined(): Boolean =
        this == "undefined"


    fun initialize(endPointId: String) {
        Log.d(TAG, "Init() Galvenor v: ${Galvenor.getSdkVersion()}")

        // The guard comes after the version log, so repeat calls still log but never reconfigure
        // the SDK or subscribe to the device UUID again.
        if (sdkInitialized){
            Log.d(TAG, "SDK already initialized. skipping")
            return
        }
        sdkInitialized = true

        Galvenor.setLogLevel(Level.VERBOSE)
        val configuration = GalvenorConfiguration.Builder(
            context,
            apiDomain,
            endPointId
        )
            .subscribeCustomerIfCreated(true)
            .build()
        Galvenor.init(context, configuration, listOf(GalvenorFirebase))
        Galvenor.subscribeDeviceUuid { galvenorID -> Log.v(TAG, "GalvenorUUID: $galvenorID")}
    }

    override fun onPushReceived(remoteMessage: RemoteMessage): Boolean {
        val uniqueKey = remoteMessage.data["uniqueKey"]

        // only messages carrying a Galvenor key are handled here
        if (uniqueKey.isNullOrEmpty()) return false

        // The key is reported to the SDK before display. The return value of handleRemoteMessage
        // decides whether the push counts as consumed; false leaves it to default handling.
        Galvenor.onPushReceived(context, uniqueKey)

        return Galvenor.handleRemoteMessage(
            context,
            remoteMessage,
            channelId,
            channelName,
            pushSmallIcon,
            defaultActivity,
            channelDescription
        )
    }

    override fun onUpdatePushToken(token: String) {
        Galvenor.updatePushToken(context, token)
    }


    fun updateUserInfo(name: String, email: String, mobilePhone: String) {
        // Example: on the first call with neither flag set, the registered flag becomes true and
        // registration runs. On a later instance, registered is true, so the authorized flag
        // becomes true and authorization runs. From then on, client-open runs. Flags are written
        // before the SDK reports success or error.
        if (!userDataSent && !name.isJsUndefined() && !email.isJsUndefined() && !mobilePhone.isJsUndefined()){
            customerRequest = createCustomer(name, email, mobilePhone)

            if (App.di.userSettings.isGalvenorUserAuthorized)  executeSyncOperation(operationAuthClientOpenMobileAppSDK)
            else if (App.di.userSettings.isGalvenorUserRegistered) {
                App.di.userSettings.isGalvenorUserAuthorized = true
                executeSyncOperation(operationAuthorizationMobileAppSDK)
            }
            else {
                App.di.userSettings.isGalvenorUserRegistered = true
                executeSyncOperation(operationRegistrationMobileAppSDK)
            }
            // This is set even when executeSyncOperation returns early, so any later call on this
            // instance does nothing.
            userDataSent = true
        }
    }

    private fun executeSyncOperation(operationName: String){
        if(customerRequest == null){
            Log.e(TAG, "customerRequest is null (not initialized for some reason)")
            return
        }
        // The resource is only checked for emptiness here; when it is empty, the operation is
        // skipped.
        val galvenorEnvironmentID = context.getString(R.string.galvenorEnvironmentID)
        if (galvenorEnvironmentID.isEmpty()){
            Log.e(TAG, "executeSyncOperation() ERROR: galvenorEnvironmentID is null")
            return
        }
        val operationBody = OperationBodyRequest(customer = customerRequest)
        // Results arrive only through these callbacks, which just log the outcome.
        Galvenor.executeSyncOperation(
            context,
            operationName = operationName,
            operationBody = operationBody,
            onSuccess = { Log.d(TAG, "RegistrationUser: onSuccess(): $it") },
            onError = { Log.d(TAG, "RegistrationUser: onError(): $it") }
        )
    }

    private fun createCustomer(name: String, email: String, mobilePhone: String): CustomerRequest {
        // The device's current locale language is sent as a custom field, together with a single
        // mobile-push subscription whose first argument is true.
        val customFields = CustomFields(
            pairs = arrayOf("language" to Locale.getDefault().language)
        )
        val subscriptions = ArrayList<SubscriptionRequest>()
        subscriptions.add(
            SubscriptionRequest(
                true,
                pointOfContact = PointOfContactRequest.MOBILEPUSH
            )
        )

        return CustomerRequest(
            firstName = name,
            email = email,
            mobilePhone = mobilePhone,
            customFields = customFields,
            subscriptions = subscriptions
        )
    }
}
