/*
 * Pairs nullable HTTP and aCookie response codes with their messages.
 */
package app.cookie

data class CookieError(
    val httpResponseCode: Int?,
    val httpMessage: String?,
    val aCookieResponseCode: Int?,
    val aCookieMessage: String?
)
