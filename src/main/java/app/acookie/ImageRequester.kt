package app.acookie

import app.cookie.CookieResponse

/**
 * Reads the body of an A-Cookie response; AcookieLoader parses each fetched body through it.
 */
class ImageRequester {
    fun parse(body: String?): CookieResponse? = CookieResponse.parse(body)
}
