/*
 * Inputs for one beacon: the URL, the headers, an optional callback and the cache-buster flag.
 */
package beacon

internal data class BeaconRequestData (
        val url: String,
        val header: Map<String, String>?,
        val listener: BeaconListener? = null,
        val cacheBusterEnabled: Boolean = false
)
