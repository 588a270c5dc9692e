// A plain stand-in for the Galvenor SDK, which is not served here.
package cloud.galvenor.mobile_sdk.models.operation.request

import cloud.galvenor.mobile_sdk.models.operation.CustomFields

data class CustomerRequest(
    val firstName: String? = null,
    val email: String? = null,
    val mobilePhone: String? = null,
    val customFields: CustomFields? = null,
    val subscriptions: List<SubscriptionRequest>? = null
)

data class OperationBodyRequest(val customer: CustomerRequest? = null)

data class SubscriptionRequest(
    val isSubscribed: Boolean? = null,
    val pointOfContact: PointOfContactRequest? = null
)

enum class PointOfContactRequest {
    MOBILEPUSH
}
