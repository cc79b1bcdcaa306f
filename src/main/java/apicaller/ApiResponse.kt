package apicaller

/**
 * HTTP status and body text of an API call.
 */
data class ApiResponse(val statusCode: Int, val body: String)
