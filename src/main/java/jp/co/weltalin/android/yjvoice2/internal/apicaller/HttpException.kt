/*
 * Network error carrying an HTTP status code and an optional response body.
 */
package jp.co.weltalin.android.yjvoice2.internal.apicaller

internal class HttpException(
    override val statusCode: Int?,
    val body: String? = null,
    cause: Throwable? = null,
) : NetworkException(statusCode, cause)
