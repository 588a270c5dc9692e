// A plain stand-in for the Galvenor SDK, which is not served here.
package cloud.galvenor.mobile_sdk.models.operation

data class CustomFields(val fields: Map<String, Any?>) {
    constructor(pairs: Array<out Pair<String, Any?>>) : this(pairs.toMap())
}
