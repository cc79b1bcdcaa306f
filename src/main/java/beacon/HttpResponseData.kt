/*
 * The result of one request. statusCode is -1 and the message or body is null when unavailable.
 */
package beacon

internal data class HttpResponseData (
        val statusCode: Int,
        val message: String?,
        val header: Map<String, String>,
        val body: String?
)
