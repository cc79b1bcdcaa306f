/*
 * The URL and optional headers for one GET request run by HttpClient.
 */
package beacon

internal data class HttpRequestData (
    val url: String,
    val header: Map<String, String>?
)
