/*
 * Base unchecked network error with an optional HTTP status code.
 */
package jp.co.weltalin.android.yjvoice2.internal.apicaller

internal open class NetworkException(
    open val statusCode: Int? = null,
    cause: Throwable? = null,
) : RuntimeException(cause)
