package jp.co.weltalin.cybevio.core.http

import java.net.URI

/**
 * The sign-in hosts' setting, in the style of the news API's `news.api.baseUrl`: with the system property
 * `cybevio.baseUrl` set (a run or a test points it at the stand-in sign-in server on 127.0.0.1), every
 * sign-in URL goes to that base with its path and query kept; unset, the URL is used as written.
 */
object SignInBaseUrl {
    const val PROPERTY = "cybevio.baseUrl"

    @JvmStatic
    fun get(url: String): String {
        val base = System.getProperty(PROPERTY) ?: return url
        val uri = URI(url)
        return base.trimEnd('/') + (uri.rawPath ?: "") + (uri.rawQuery?.let { "?$it" } ?: "")
    }
}
