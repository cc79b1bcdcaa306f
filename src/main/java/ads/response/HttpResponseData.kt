/*
 * Holds a response's status code, message, single-valued headers and body text.
 */
package ads.response

internal data class HttpResponseData(
        val statusCode: Int,
        val message: String?,
        val header: Map<String, String>,
        val body: String?
)
