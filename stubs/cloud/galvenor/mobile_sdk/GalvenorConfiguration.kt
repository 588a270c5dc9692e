// A plain stand-in for the Galvenor SDK, which is not served here.
package cloud.galvenor.mobile_sdk

import android.content.Context

class GalvenorConfiguration private constructor(
    val domain: String,
    val endpointId: String,
    val subscribeCustomerIfCreated: Boolean
) {
    class Builder(context: Context, private val domain: String, private val endpointId: String) {
        private var subscribeCustomerIfCreated = false

        fun subscribeCustomerIfCreated(subscribe: Boolean): Builder {
            subscribeCustomerIfCreated = subscribe
            return this
        }

        fun build() = GalvenorConfiguration(domain, endpointId, subscribeCustomerIfCreated)
    }
}
